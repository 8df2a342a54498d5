package app.friday.domain.talk

import java.time.LocalDate

/** The user's unsent text for a day. */
data class ChatDraft(
    val text: String,
    val day: LocalDate,
)
