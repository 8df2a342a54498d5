package app.friday.core.character

/**
 * What one tap did.
 */
data class TapOutcome(
    /** The line it spoke, if any. */
    val line: String?,
    /** True when this tap woke her from quiet hours. */
    val wokeFromQuiet: Boolean,
    /** How long the tap's motion runs. */
    val motionMs: Long = 0,
)
