/*
 * Serializable task with optional fields; JSON key due_date maps to dueDate.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TaskDto(
    val title: String? = null,
    @SerialName("due_date") val dueDate: String? = null,
)
