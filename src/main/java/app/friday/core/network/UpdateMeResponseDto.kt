package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The account's day as `api/v1/me` returns it. Each field may be absent and decodes as null, so a
 * user who never set a day still decodes.
 */
@Serializable
data class UpdateMeResponseDto(
    @SerialName("day_start") val dayStart: String? = null,
    @SerialName("day_end") val dayEnd: String? = null,
    @SerialName("day_notes") val dayNotes: String? = null,
)
