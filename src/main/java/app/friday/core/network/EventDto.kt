package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One calendar event of the dashboard. Like its neighbours, every field may be absent; start and
 * end stay strings, read when the agenda is built.
 */
@Serializable
data class EventDto(
    val id: String? = null,
    val title: String? = null,
    val start: String? = null,
    val end: String? = null,
    @SerialName("all_day") val allDay: Boolean = false,
)
