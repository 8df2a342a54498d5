package app.friday.core.character

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing

/**
 * Durations and easing curves of the face morph.
 */
internal object MorphTimings {
    // The morph's total duration.
    const val TOTAL_MS = 950f

    /**
     * Same as TOTAL_MS: the rise spans the whole morph, and the shorter parts finish earlier.
     */
    const val RISE_MS = 950f
    const val EYES_MS = 320f
    const val LID_MS = 450f
    const val MOUTH_MS = 400f
    const val MOUTH_FAST_MS = 120f
    const val MOUTH_COLOR_MS = 300f
    const val CHEEK_MS = 500f
    const val LEAN_MS = 800f

    /**
     * A y1 above 1 overshoots past the target before settling; leanEasing and lidEasing do the
     * same.
     */
    val riseEasing: Easing = CubicBezierEasing(0.34f, 1.45f, 0.55f, 1.0f)

    /** Head-lean. */
    val leanEasing: Easing = CubicBezierEasing(0.34f, 1.4f, 0.5f, 1.0f)

    val gazeEasing: Easing = CubicBezierEasing(0.3f, 0.8f, 0.3f, 1.0f)

    /** Eyelids. */
    val lidEasing: Easing = CubicBezierEasing(0.3f, 1.25f, 0.5f, 1.0f)

    /** Duration used when motion is reduced. */
    const val REDUCED_MS = 10f

    /** The CSS `ease` curve. */
    val cssEase: Easing = CubicBezierEasing(0.25f, 0.1f, 0.25f, 1.0f)
}
