/*
 * Serializable payload carrying a task id under the key task_id, plus an integer done value.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TaskShareDto(
    @SerialName("task_id") val taskId: String,
    val done: Int,
)
