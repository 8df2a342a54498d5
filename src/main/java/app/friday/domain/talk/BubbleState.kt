package app.friday.domain.talk

/** Visible send state for a user bubble. */
enum class BubbleState { Waiting, Sending, NotSent, Stored }
