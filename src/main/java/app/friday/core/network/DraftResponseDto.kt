/*
 * Serializable response pairing a required started flag with a required PlanTodayDto for today.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable

@Serializable
data class DraftResponseDto(
    val started: Boolean,
    val today: PlanTodayDto,
)
