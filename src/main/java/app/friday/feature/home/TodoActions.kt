package app.friday.feature.home

import app.friday.core.designsystem.TapLockout
import app.friday.core.workui.WorkWords

/**
 * What a home row's taps need: the tick runner, the lockout and the ways into the task list.
 */
internal class TodoActions(
    val runner: TickRunner,
    val lockout: TapLockout,
    val onOpenTasks: (TasksWayIn) -> Unit,
    val words: WorkWords,
) {
    /** Opens the whole task list. */
    val onOpenAll = { onOpenTasks(TasksWayIn.All) }
}
