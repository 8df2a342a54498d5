package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails when any key, including task_id, is absent.
 */
@Serializable
data class PlanTodoChangeDto(
    val verb: String,
    @SerialName("task_id") val taskId: String,
    val title: String,
    val detail: String,
)
