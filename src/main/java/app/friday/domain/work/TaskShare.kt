package app.friday.domain.work

/**
 * A done count for one task; nothing here checks its range.
 */
data class TaskShare(
    /** Which task this share belongs to. */
    val taskId: TaskId,
    val done: Int,
)
