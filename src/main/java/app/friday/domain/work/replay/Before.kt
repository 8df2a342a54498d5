package app.friday.domain.work.replay

import app.friday.domain.work.Goal
import app.friday.domain.work.Task
import app.friday.domain.work.WorkCommand
import java.time.LocalDate

/** Facts about a command, captured just before replay runs it. */
data class Before(
    val task: Task? = null,
    val goal: Goal? = null,
    /** The day the command applies to. */
    val onDate: LocalDate? = null,
    /** The task's count for [onDate], before replay runs this command. */
    val dayCount: Int = 0,
) {
    /** Whether completing raises the day's count: the command's count, or the task's own count
     *  when none is given, is higher than [dayCount]. A done one-off never counts. */
    fun raisedBy(command: WorkCommand.CompleteTask): Boolean {
        // A missing task, or a one-off already done, can't be ticked again, so it never raises the
        // count.
        val task = task?.takeUnless { it.repeat == null && it.doneAt != null } ?: return false
        // With no command count and a task count of 3, a dayCount of 2 gives true and a dayCount
        // of 3 gives false.
        return (command.count ?: task.count) > dayCount
    }
}
