package app.friday.feature.lock

import app.friday.core.config.BlockerCopy
import app.friday.core.config.BlockerMotion
import kotlinx.coroutines.delay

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

fun releaseLine(progress: Float, copy: BlockerCopy): String {
	// getValue throws when the holdCancelled label is missing, even if the hold would be kept.
	val cancelled = copy.labels.getValue("holdCancelled")
	val line = copy.holdLines.lastOrNull() ?: return cancelled
	// Progress below the last hold line counts as kept; with no lines or no holdKept label it
	// reads as cancelled.
	return if (progress < line.progress) (copy.labels["holdKept"] ?: cancelled) else cancelled
}
suspend fun grantPass(now: Boolean, motion: BlockerMotion, prompt: suspend () -> Boolean, onNoEmergency: () -> Unit, onEmergencyGranted: () -> Unit, onFreed: () -> Unit, onResult: suspend () -> Unit) {
	if (!prompt()) { onNoEmergency(); return }
	if (now) { onFreed(); onResult(); return }  // already painted: colour at once and launch without the timed steps
	onEmergencyGranted()
	delay(motion.colourAtMs)
	onFreed()
	// Waits are cumulative: colour at 300 and launch at 800 means 500 more; launchAtMs before
	// colourAtMs launches at once.
	delay((motion.launchAtMs - motion.colourAtMs).coerceAtLeast(0))
	onResult()
}
