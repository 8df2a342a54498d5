/*
 * Serializes yourText as your_text with a care_seen flag defaulting to false.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DayPutDto(
    @SerialName("your_text") val yourText: String,
    @SerialName("care_seen") val careSeen: Boolean = false,
)
