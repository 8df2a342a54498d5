/*
 * Serializable record of task_id, on_date and count; deleted defaults to false when the key is
 * absent.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CompletionDto(
  @SerialName("task_id") val taskId: String,
  @SerialName("on_date") val onDate: String,
  val count: Int,
  val deleted: Boolean = false,
)
