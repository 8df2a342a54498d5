package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Payload for opening today's chat: the date, the day's transcript, how many
// calls the caller has left today, whether care should surface, and an
// optional greeting message.
@Serializable
data class ChatTodayDto(
    val day: String,
    val messages: List<ChatMessageDto>,
    @SerialName("calls_left") val callsLeft: Int,
    val care: Boolean,
    val greeting: ChatMessageDto? = null,
)
