package app.friday.domain.work.rules

import app.friday.domain.work.Task
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkView
import java.time.LocalDate

/**
 * The command a tap on a task's checkbox issues.
 */
object Taps {
    /** The command a tap issues on [today]. */
    fun next(task: Task, view: WorkView, today: LocalDate): WorkCommand = when {
        // This is checked first, so tapping a done task reopens it whatever its count.
        view.isDone(task, today) -> WorkCommand.ReopenTask(task.id, today)

        task.repeat == null && task.count == 1 -> WorkCommand.CompleteTask(task.id, today, count = task.count)

        // One-shot counting tasks add to their own tally on a single
        // date, capped at this date's remainder of the target, and
        // never below one.
        task.repeat == null -> {
            // Example: target 5, 3 done on other dates, 1 today: 1 + 1 = 2, capped at 5 - 3 = 2.
            // If other dates already reach 5, the cap is 0 and the floor raises it to 1.
            val shown = (view.countOn(task.id, today) + 1)
                .coerceAtMost(task.count - view.othersOn(task.id, today))
                .coerceAtLeast(1)
            WorkCommand.CompleteTask(task.id, today, count = shown)
        }

        // Recurring tasks tap one at a time, capped at the target.
        else -> {
            val shown = (view.countOn(task.id, today) + 1).coerceAtMost(task.count)
            WorkCommand.CompleteTask(task.id, today, count = shown)
        }
    }
}
