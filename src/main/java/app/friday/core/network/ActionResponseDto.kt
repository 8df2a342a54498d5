/*
 * Serializable payload: a widget JSON object plus chat messages, defaulting empty.
 */
package app.friday.core.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ActionResponseDto(
    val widget: JsonObject,
    val messages: List<ChatMessageDto> = emptyList(),
)
