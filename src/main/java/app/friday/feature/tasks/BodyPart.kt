package app.friday.feature.tasks

/**
 * Parts of the sheet: the head and the panel.
 */
enum class BodyPart { Head, Panel }
