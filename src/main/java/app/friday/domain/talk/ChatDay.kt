package app.friday.domain.talk

import java.time.LocalDate

/** This calendar day's conversation. */
data class ChatDay(
    val day: LocalDate,
    val messages: List<ChatMessage>,
    val callsLeft: Int,
    val care: Boolean,
    // The day's greeting, if any.
    val greeting: ChatMessage? = null,
)
