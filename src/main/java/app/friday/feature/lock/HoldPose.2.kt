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
