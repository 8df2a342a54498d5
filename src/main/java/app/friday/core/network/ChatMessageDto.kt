package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One chat message as exchanged with the server.
 */
@Serializable
data class ChatMessageDto(
    val id: Long,
    val role: String,
    @SerialName("client_id") val clientId: String? = null,
    val text: String? = null,
    val lines: List<String> = emptyList(),
    val face: String? = null,
    @SerialName("quick_replies") val quickReplies: List<String> = emptyList(),
    val actions: List<MessageActionDto> = emptyList(),
    val go: WidgetActionDto? = null,
    @SerialName("retry_of") val retryOf: Long? = null,
    val status: String = "ok",
    @SerialName("reply_to") val replyTo: Long? = null,
    @SerialName("created_at") val createdAt: String,
    // Widget specs kept as raw JSON objects.
    val widgets: List<JsonObject> = emptyList(),
)
