package app.friday.feature.goals

import app.friday.domain.work.GoalId
import java.time.LocalDate
import java.util.HashSet

/**
 * Remembers which goals have already filled today; the memory is cleared whenever the date
 * changes.
 */
object RulerFill {
    private var day: LocalDate? = null
    private val filled = HashSet<GoalId>()

    /** True exactly once per day per goal. */
    @Synchronized
    fun first(
        today: LocalDate,
        goal: GoalId,
    ): Boolean {
        // Any other date, even an earlier one, clears the set.
        if (day != today) {
            day = today
            filled.clear()
        }
        // False when the goal was already added for that day.
        return filled.add(goal)
    }
}
