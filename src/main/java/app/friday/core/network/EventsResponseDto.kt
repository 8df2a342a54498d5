/*
 * Wraps a serialized events response around a list of event results.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails when the results key is absent, since it has no default.
 */
@Serializable
data class EventsResponseDto(
    val results: List<EventResultDto>,
)
