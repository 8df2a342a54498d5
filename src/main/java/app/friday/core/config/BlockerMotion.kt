package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * All values are in milliseconds. Every field has a default, so serialized config may leave out
 * any field and get the value shown here.
 */
@Serializable
data class BlockerMotion(
    val sheetSlideMs: Int = 450,
    val lockEntryMs: Int = 350,
    val reducedFadeMs: Int = 150,
    val emergencySlideMs: Int = 500,
    // Coach beats: the delay before the question, and how long the bubble holds.
    val questionDelayMs: Long = 350,
    val bubbleHoldMs: Long = 1600,
    // Bouncing-ball load choreography: one full hop, the
    // colour-release beat, and the launch.
    val hopMs: Int = 700,
    val colourAtMs: Long = 450,
    val launchAtMs: Long = 900,
    // Ambient idle life: the blink cadence range.
    val blinkMinMs: Long = 2600,
    val blinkMaxMs: Long = 5200,
    // Camera peek: shut-eye hold duration, side-peek travel.
    val peekShutMs: Long = 450,
    val peekSideMs: Long = 700,
    // Cover-vs-motion debounce.
    val coverDebounceMs: Long = 800
)
