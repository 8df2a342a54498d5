/*
 * Serializable record: taskId (JSON key task_id) plus start and end strings.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BlockAddDto(
    @SerialName("task_id") val taskId: String,
    val start: String,
    val end: String,
)
