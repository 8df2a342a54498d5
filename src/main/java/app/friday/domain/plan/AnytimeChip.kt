package app.friday.domain.plan

/**
 * An anytime-board chip for a task.
 */
data class AnytimeChip(
    val taskId: String,
    val title: String,
    val notPlanned: Boolean = false,
    val done: Boolean = false,
)
