package app.friday.domain.work.rules

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import java.time.LocalDate

/**
 * The one rule for a goal's number — a goal's total, a streak's length —
 * read off the completion history of the tasks linked to the goal.
 */
object GoalNumbers {
    /** The number once `goal` has these [linked] tasks' [view] history, as of [today]. */
    fun after(goal: Goal, view: WorkView, today: LocalDate, linked: Set<TaskId>): Int {
        val byDay = HashMap<LocalDate, Int>()
        for (task in linked) view.completions[task].orEmpty().forEach { (day, done) ->
            if (done > 0 && goal.startsOn?.let { !day.isBefore(it) } != false && !day.isAfter(today))
                // Several linked tasks done on one day add into that day's amount.
                byDay.merge(day, done, Int::plus)
        }
        // Every kind but Streak returns the total over all counted days.
        if (goal.kind != GoalKind.Streak) return byDay.values.sum()
        var day = if (today in byDay) today else today.minusDays(1) // today isn't a miss until tomorrow
        var run = 0
        // Done today, yesterday and the day before gives 3. With nothing today, yesterday and the
        // day before give 2.
        while (day in byDay) { run++; day = day.minusDays(1) }
        return run
    }
}
