package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Conversation state after a message.
 *
 * A response may carry a [status] of `in_progress` and no [reply]; [messages] then holds the
 * conversation as it stands so far.
 */
@Serializable
data class SendResponseDto(
    val status: String,
    val message: ChatMessageDto,
    val reply: ChatMessageDto? = null,
    val messages: List<ChatMessageDto> = emptyList(),
    @SerialName("calls_left") val callsLeft: Int,
    val care: Boolean,
) {
    /** True when [status] is `in_progress`. */
    val inProgress: Boolean get() = status == IN_PROGRESS

    /**
     * inProgress compares against this string exactly; any other status, including different
     * casing, makes it false.
     */
    companion object {
        const val IN_PROGRESS = "in_progress"
    }
}
