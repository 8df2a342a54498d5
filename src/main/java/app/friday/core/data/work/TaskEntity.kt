package app.friday.core.data.work

/**
 * One locally stored task.
 */
data class TaskEntity(
    val id: String,
    val title: String,
    val notes: String?,
    val dueOn: Long?,
    val repeat: String?,
    val goalId: String?,
    val count: Int,
    val estimateMin: Int?,
    val doneAtMs: Long?,
    val deletedAtMs: Long?,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val version: Int,
)
