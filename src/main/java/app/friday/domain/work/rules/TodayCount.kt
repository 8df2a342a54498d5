package app.friday.domain.work.rules

import app.friday.domain.work.Goal
import app.friday.domain.work.WorkView
import java.time.LocalDate

/**
 * How much of a goal's work due today has been done.
 */
data class TodayCount(val done: Int, val of: Int) {
    companion object {
        /** Null when nothing is due today. */
        fun of(goal: Goal, view: WorkView, today: LocalDate): TodayCount? {
            val due = view.tasks.filter { it.goalId == goal.id && it.isDueOn(today) }
            // Returns null rather than 0 of 0 when no task is due.
            if (due.isEmpty()) return null
            // Example: targets 1 and 3 with 1 and 2 done give 3 of 4.
            return TodayCount(
                done = due.sumOf { view.countOn(it.id, today) },
                of = due.sumOf { it.count },
            )
        }
    }
}
