package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result for a single event, matched by its client id. */
@Serializable
data class EventResultDto(
    @SerialName("client_id") val clientId: String,
    val status: String,
    val code: String? = null,
)
