package app.friday.core.data.work

import kotlinx.serialization.Serializable

/** Serializable snapshot of a task. */
@Serializable
data class StoredTask(
    val id: String,
    val title: String,
    val notes: String? = null,
    val dueOn: String? = null,
    val repeat: String? = null,
    val goalId: String? = null,
    val count: Int,
    val estimateMin: Int? = null,
    val doneAtMs: Long? = null,
    val deletedAtMs: Long? = null,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val version: Int,
)
