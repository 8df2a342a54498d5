package app.friday.core.network

import kotlinx.serialization.Serializable

/** Request body carrying a batch of events. */
@Serializable
data class EventsRequestDto(
    val events: List<EventInDto>,
)
