package app.friday.feature.tasks

import app.friday.domain.work.Task
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.isDone
import java.time.LocalDate

/** Moving a task to tomorrow with a sideways swipe. */
internal object MoveTomorrow {
    /**
     * A task may move to tomorrow only if it does not repeat, is not done on [day],
     * and is not due after [day].
     */
    fun allowed(task: Task, view: WorkView, day: LocalDate): Boolean {
        val due = task.dueOn
        // A task with no due date may move; so may one due on or before day.
        return task.repeat == null &&
            !view.isDone(task, day) &&
            (due == null || !due.isAfter(day))
    }

    /**
     * The edit the swipe sends: the task moved to tomorrow, keeping every other detail
     * of its draft.
     */
    fun command(
        task: Task,
        day: LocalDate,
    ): WorkCommand.EditTask? {
        val original = TaskDraft.of(task, day)
        // The copy differs from original only in dateChoice; toEdit receives both.
        return original.copy(date = DateChoice.Tomorrow).toEdit(task.id, original, day)
    }

    /** A sideways drag must begin within [edge] of either end of the row. */
    fun startsAtEdge(x: Float, width: Float, edge: Float): Boolean = x < edge || x > width - edge
}
