/*
 * Serializable skip request; clientId is encoded under the key client_id, and day defaults to null
 * when not given.
 */
package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SkipRequestDto(
    @SerialName("client_id") val clientId: String,
    val reason: String,
    val day: String? = null,
)
