package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One event in an [EventsRequestDto].
 */
@Serializable
data class EventInDto(
    @SerialName("client_id") val clientId: String,
    val kind: String,
    val payload: JsonObject,
    val at: String,
)
