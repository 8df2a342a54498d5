package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * Focus-screen motion tuning read by the render loop:
 *   - avatar body sway + periodic camera flick
 *   - breathing scale pulse
 *   - drifting ambient motes
 *   - firefly pool
 *   - the hold message and image-card carousel cadence
 *
 * Every field has a default, so a missing field decodes to the default value.
 */
@Serializable
data class FocusMotionTokens(
    /** Body sway amplitude, degrees, and its period. */
    val swayDeg: Double = 3.0,
    val swayMs: Int = 8000,
    /** Periodic camera flick: amplitude, interval and duration. */
    val flickDeg: Double = 4.0,
    val flickAtMs: Int = 5000,
    val flickMs: Int = 800,
    /** Breathing scale pulse: amplitude (fraction) and period. */
    val breath: Double = 0.012,
    val breathMs: Int = 4000,
    /** Drifting mote count and drift period. */
    val motes: Int = 16,
    val moteMs: Int = 18000,
    /** Firefly count. */
    val fireflies: Int = 7,
    /** How long the hold message rests, ms. */
    val holdMs: Int = 3000,
    /** Image-card carousel cadence, ms. */
    val peekMs: Int = 4000,
)
