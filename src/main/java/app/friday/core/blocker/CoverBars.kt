package app.friday.core.blocker

/** The system bar sizes around the cover, in pixels. */
data class CoverBars(
    val status: Int,
    val navLeft: Int = 0,
    val navRight: Int = 0,
    val navBottom: Int = 0,
)
