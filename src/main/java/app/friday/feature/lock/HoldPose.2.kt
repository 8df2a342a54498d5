package app.friday.feature.lock

import app.friday.core.config.BlockerCopy
import app.friday.core.config.BlockerMotion
import kotlinx.coroutines.delay

fun releaseLine(progress: Float, copy: BlockerCopy): String {
	// getValue throws when the holdCancelled label is missing, even if the hold would be kept.
	val cancelled = copy.labels.getValue("holdCancelled")
	val line = copy.holdLines.lastOrNull() ?: return cancelled
	// Progress below the last hold line counts as kept; with no lines or no holdKept label it
	// reads as cancelled.
	return if (progress < line.progress) (copy.labels["holdKept"] ?: cancelled) else cancelled
}
suspend fun grantPass(painted: Boolean, motion: BlockerMotion, grant: suspend () -> Boolean, onRefused: () -> Unit, onGranted: () -> Unit, onColour: () -> Unit, launch: suspend () -> Unit) {
	if (!grant()) { onRefused(); return }
	if (painted) { onColour(); launch(); return }  // already painted: colour at once and launch without the timed steps
	onGranted()
	delay(motion.colourAtMs)
	onColour()
	// Waits are cumulative: colour at 300 and launch at 800 means 500 more; launchAtMs before
	// colourAtMs launches at once.
	delay((motion.launchAtMs - motion.colourAtMs).coerceAtLeast(0))
	launch()
}
