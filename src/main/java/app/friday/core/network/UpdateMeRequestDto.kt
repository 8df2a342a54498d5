/*
 * Serializable body of optional fields that all default to null, so a caller can pass only the
 * values it sets.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The day_start, day_end and day_notes fields use snake_case keys, while timezone keeps its own
 * name.
 */
@Serializable
data class UpdateMeRequestDto(
    val timezone: String? = null,
    @SerialName("day_start") val dayStart: String? = null,
    @SerialName("day_end") val dayEnd: String? = null,
    @SerialName("day_notes") val dayNotes: String? = null,
)
