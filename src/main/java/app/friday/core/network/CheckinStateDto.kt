/*
 * Serializable check-in state: absent status strings decode as "none", and the JSON key opens_at
 * maps to opensAt.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CheckinStateDto(
    val evening: String = "none",
    val yesterday: String = "none",
    @SerialName("opens_at") val opensAt: String? = null,
)
