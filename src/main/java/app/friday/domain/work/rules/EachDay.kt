package app.friday.domain.work.rules

import app.friday.domain.work.WorkLimits
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.ceil

/** Per-day amounts for reaching a target by a deadline. */
object EachDay {
    /** The per-day amount that would finish `target - done` by `deadline`. Without a deadline, the smallest allowed count. */
    fun start(target: Int, done: Int, today: LocalDate, deadline: LocalDate?): Int {
        // Falls back to the lower end of the allowed count range.
        if (deadline == null) return WorkLimits.COUNT.first
        val left = (target - done).coerceAtLeast(0)
        // A deadline today or already past asks for the whole remainder at once.
        val days = ChronoUnit.DAYS.between(today, deadline)
        // Ten left with the deadline 3 days out: ceil(10 / 3) = 4 a day.
        val step = if (days <= 0) left else ceil(left / days.toDouble()).toInt()
        // Clamped into WorkLimits.COUNT, so the amount can be above or below the exact need.
        return step.coerceIn(WorkLimits.COUNT)
    }

    /** The day this amount lands `target - done` — today itself once it's already covered. */
    fun finishOn(target: Int, done: Int, perDay: Int, today: LocalDate): LocalDate {
        val left = (target - done).coerceAtLeast(0)
        if (left == 0) return today
        // Today counts as the first day. Ten left at 4 a day takes ceil(2.5) = 3 days, so today
        // plus 2. A per-day of zero or less is treated as 1.
        return today.plusDays(ceil(left / perDay.coerceAtLeast(1).toDouble()).toLong() - 1)
    }
}
