/*
 * Models one day's summary as decoded from JSON by kotlinx.serialization.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from the input; a missing status becomes "none", and
 * first_line maps to firstLine.
 */
@Serializable
data class DaySummaryDto(
    val day: String,
    val weekday: String,
    val face: String? = null,
    val outcome: String? = null,
    @SerialName("first_line") val firstLine: String? = null,
    val status: String = "none",
    val done: Int? = null,
    val of: Int? = null,
)
