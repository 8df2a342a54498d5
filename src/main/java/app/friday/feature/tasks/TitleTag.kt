package app.friday.feature.tasks

/** A "#word" found in a title, and where it sits. */
data class TitleTag(val word: String, val range: IntRange)
