package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The send body: who the client is, what the person wrote, and the mood it picked.
 */
@Serializable
data class SendRequestDto(
    @SerialName("client_id") val clientId: String,
    val text: String,
    val mood: String,
)
