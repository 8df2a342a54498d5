package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One goal as the work state and changes send it. Dates stay strings here; toGoal() reads them
 * and drops a goal whose kind or created_at it cannot read.
 */
@Serializable
data class GoalDto(
    val id: String,
    val title: String,
    val kind: String,
    val target: Int = 0,
    val unit: String? = null,
    @SerialName("starts_on") val startsOn: String? = null,
    val deadline: String? = null,
    @SerialName("archived_at") val archivedAt: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val version: Int,
    val colour: String? = null,
)
