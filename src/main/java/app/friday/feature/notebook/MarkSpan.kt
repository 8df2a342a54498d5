package app.friday.feature.notebook

/** A run of text with its emphasis. */
data class MarkSpan(val text: String, val bold: Boolean = false, val italic: Boolean = false)
