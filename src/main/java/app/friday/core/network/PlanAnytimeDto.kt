/*
 * Serializable task entry whose JSON keys task_id and not_planned map to camelCase properties;
 * when either flag is absent it decodes as false.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanAnytimeDto(
    @SerialName("task_id") val taskId: String,
    val title: String,
    @SerialName("not_planned") val notPlanned: Boolean = false,
    val done: Boolean = false,
)
