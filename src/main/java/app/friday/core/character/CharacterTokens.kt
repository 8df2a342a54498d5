package app.friday.core.character

import app.friday.core.config.SpringSpec

/**
 * The shared tokens the touch gestures read: the quiet and eye-lag springs and the touch scalars,
 * resolved once by [CharacterSpec.from].
 */
class CharacterTokens(
    val quietSpring: SpringSpec,
    val eyeLagSpring: SpringSpec,
    val touchSlopDp: Float,
    val quietPullDp: Float,
    val quietRiseDp: Float,
    /** Duration of the feed-token flight. */
    val feedFlightMs: Long = DEFAULT_FEED_FLIGHT_MS,
) {
    /**
     * CharacterSpec.from always passes feedFlightMs, so this default applies only to other
     * callers.
     */
    companion object {
        /** Fallback feed-flight duration. */
        const val DEFAULT_FEED_FLIGHT_MS = 560L
    }
}
