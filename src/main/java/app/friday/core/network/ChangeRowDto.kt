package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoded with kotlinx.serialization; absent task_id or goal_id keys become null, while verb,
 * title and detail are required.
 */
@Serializable
data class ChangeRowDto(
    val verb: String,
    @SerialName("task_id") val taskId: String? = null,
    @SerialName("goal_id") val goalId: String? = null,
    val title: String,
    val detail: String,
)
