package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// One check-in row as decoded from the server reply.

@Serializable
data class CheckinRowDto(
    @SerialName("task_id") val taskId: String,
    val title: String,
    val section: String,
    // Null when the reply carries no time for this row.
    val time: String? = null,
    val of: Int = 1,
    val live: Int = 0,
    // Null when the reply carries no draft count.
    val draft: Int? = null,
    val max: Int = 1,
    val counted: Boolean = false,
    val reason: String? = null,
    // Defaults to false when the field is omitted.
    @SerialName("read_only") val readOnly: Boolean = false,
    val deleted: Boolean = false,
    val changed: Boolean = false,
)
