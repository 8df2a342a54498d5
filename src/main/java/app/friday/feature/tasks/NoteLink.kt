package app.friday.feature.tasks

/** A link: the full URL, the label shown for it, and its host. */
data class NoteLink(
    val url: String,
    val label: String,
    val host: String,
)
