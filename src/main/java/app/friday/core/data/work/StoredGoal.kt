package app.friday.core.data.work

import kotlinx.serialization.Serializable

/**
 * Serialized form of a goal. The nullable fields are optional in the
 * serialized data and default to null when absent.
 */
@Serializable
internal data class StoredGoal(
    val id: String,
    val title: String,
    val kind: String,
    val target: Int,
    val unit: String? = null,
    val startsOn: String? = null,
    val deadline: String? = null,
    val archivedAtMs: Long? = null,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val version: Int,
    val colour: String? = null,
)
