/*
 * Serializable request body whose firstUnlock flag travels as first_unlock and defaults to false.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DraftRequestDto(
    @SerialName("first_unlock") val firstUnlock: Boolean = false,
)
