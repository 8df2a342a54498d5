package app.friday.feature.notebook

/**
 * One line of marked-up text, laid down as a list of spans.
 */
data class MarkLine(
    /** Whether the line is a bullet item. */
    val bullet: Boolean,
    val spans: List<MarkSpan>,
    /** The item's number, when the line belongs to a numbered list. */
    val number: Int? = null,
)
