package app.friday.core.character

import androidx.compose.animation.core.CubicBezierEasing

/**
 * Phase → frame for the sleeping z: it rises and fades in, then fades out, over one [PHASE_MS]
 * loop.
 *
 * A negative input draws nothing.
 */
object Zzz {
    fun phaseAt(ms: Float): Float = if (ms < 0f) -1f else ms % PHASE_MS / PHASE_MS

    fun frameAt(phase: Float): ZzzFrame {
        if (phase < 0f) return ZzzFrame(alpha = 0f, dx = 0f, dy = 0f)

        val t = easeInOut.transform(phase)
        val alpha = if (phase < FADE_IN_PORTION) {
            PEAK_ALPHA * easeInOut.transform(phase / FADE_IN_PORTION)
        } else {
            PEAK_ALPHA * (1f - easeInOut.transform((phase - FADE_IN_PORTION) / (1f - FADE_IN_PORTION)))
        }
        return ZzzFrame(alpha = alpha, dx = RISE_X * t, dy = RISE_Y * t + START_Y)
    }

    /** easeInOut as cubic-bezier(0.42, 0, 0.58, 1). */
    private val easeInOut = CubicBezierEasing(0.42f, 0f, 0.58f, 1f)

    private const val PHASE_MS = 3_600f

    private const val PEAK_ALPHA = 0.9f

    private const val FADE_IN_PORTION = 0.30f

    private const val RISE_X = -14f

    private const val RISE_Y = -36f

    /** Vertical offset at the start of the rise. */
    private const val START_Y = 10f
}
