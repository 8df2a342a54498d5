package app.friday.feature.lock

/**
 * Where the hold has got to, as a pose: worry, then the sink, then the rise.
 */
data class HoldPose(
    /** Set once the hold reaches [WORRIED_AT]. */
    val worried: Boolean,
    /** Body offset in dp: positive sinks, negative lifts. */
    val bodyDp: Float,
) {
    companion object {

        const val WORRIED_AT = 0.30f

        const val SINK_AT = 0.60f
        const val SINK_DP = 6f

        /** Lifted just before granting. */
        const val RISE_AT = 0.88f
        const val RISE_DP = 5f

        /** Easing duration in milliseconds. */
        const val EASE_MS = 300

        fun at(progress: Float): HoldPose = HoldPose(
            worried = progress >= WORRIED_AT,
            bodyDp = when {
                // Rise is checked first because it lies above SINK_AT. For example, 0.9 lifts 5
                // dp, 0.7 sinks 6 dp and 0.5 stays at 0.
                progress >= RISE_AT -> -RISE_DP
                progress >= SINK_AT -> SINK_DP
                else -> 0f
            },
        )
    }
}
