package app.friday.domain.talk

/**
 * One run of a bubble's text, ready to draw.
 *
 * [ref] marks a run that refers to something beyond itself.
 */
data class TextSpan(val text: String, val ref: Boolean)
