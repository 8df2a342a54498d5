package app.friday.domain.work

/**
 * A tap that was dispatched: the [task] and [view] the [command] was chosen from, and the
 * [opId] it was queued under (for undo).
 */
data class SentTap(
    val task: Task,
    val view: WorkView,
    val command: WorkCommand,
    val opId: OpId,
)
