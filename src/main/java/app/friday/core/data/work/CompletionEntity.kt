package app.friday.core.data.work

/**
 * One tick on a habit: [count] completions of [taskId] on [onDate].
 * [tickedAtMs] is the time the tick was made, when known.
 */
data class CompletionEntity(
    val taskId: String,
    val onDate: Long,
    val count: Int,
    val tickedAtMs: Long?,
)
