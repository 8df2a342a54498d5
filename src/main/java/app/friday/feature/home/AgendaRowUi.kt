package app.friday.feature.home

// One agenda line, ready to draw. `time` is the pre-formatted wall-clock start. `isNow`
// is true for the event in flight; `progress` is its elapsed fraction, if known.
// `block` marks a Focus session rather than an event.
data class AgendaRowUi(
    val id: String,
    val time: String,
    val title: String,
    val duration: String,
    val isNow: Boolean,
    val block: Boolean = false,
    val progress: Float? = null,
)
