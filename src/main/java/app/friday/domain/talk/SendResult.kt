package app.friday.domain.talk

/**
 * The result of one send.
 */
data class SendResult(
    val inProgress: Boolean,
    val message: ChatMessage,
    val reply: ChatMessage?,
    val callsLeft: Int,
    val care: Boolean,
    val after: List<ChatMessage> = emptyList()
)
