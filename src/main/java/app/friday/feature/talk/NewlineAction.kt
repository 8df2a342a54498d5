package app.friday.feature.talk

/** What a newline does: send the line, flatten it, or nothing. */
enum class NewlineAction { Send, Flatten, None }
