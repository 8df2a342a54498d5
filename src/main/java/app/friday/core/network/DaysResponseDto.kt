/*
 * Models a JSON response that holds a list of day summaries.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The days key is required, but nextBefore is read from next_before and is null when that key is
 * absent.
 */
@Serializable
data class DaysResponseDto(
    val days: List<DaySummaryDto>,
    @SerialName("next_before") val nextBefore: String? = null,
)
