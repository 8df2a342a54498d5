package app.friday.core.launcher

/**
 * Holds no state; the answer depends only on the three flags passed in.
 */
object AccessCheck {
    /**
     * True when something is worth telling the owner: Friday is not the default home app,
     * usage access is off, or the blocker is paused.
     */
    fun needsAttention(
        isDefaultHome: Boolean,
        usageOn: Boolean,
        blockerPaused: Boolean,
    ): Boolean = !isDefaultHome || !usageOn || blockerPaused
}
