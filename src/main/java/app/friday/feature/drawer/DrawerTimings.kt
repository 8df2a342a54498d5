package app.friday.feature.drawer

import androidx.compose.animation.core.CubicBezierEasing

// ---- Shared timings / easings ----

internal object DrawerTimings {

    // The quick a→z pop. [popEase] is a spring-feel ease that overshoots a hair.
    const val POP_IN_MS = 180
    /**
     * Asymmetric: switching on takes 50 ms, switching off takes 450 ms.
     */
    const val AZ_ON_MS = 50
    const val AZ_OFF_MS = 450
    const val POP_FROM_SCALE = 0.85f
    /**
     * Control y of 1.2 exceeds 1, so the curve passes the end value before settling.
     */
    val popEase = CubicBezierEasing(0.2f, 0.9f, 0.3f, 1.2f)
    // a→z ease with an overshooting, bouncy landing.
    val azEase = CubicBezierEasing(0.34f, 1.6f, 0.5f, 1f)
    // Long-press threshold and the alpha used while scrubbing.
    const val LONG_PRESS_MS = 480L
    const val SCRUB_ALPHA = 0.25f
    // The bubble's enter / exit durations.
    const val BUBBLE_IN_MS = 250
    /**
     * Exit is about half the enter duration (120 vs 250 ms).
     */
    const val BUBBLE_OUT_MS = 120
    // Entry scale the bubble swells FROM.
    const val BUBBLE_FROM_SCALE = 0.4f
    // Delay before pre-compose work runs, so it doesn't land in one frame.
    const val PRECOMPOSE_DELAY_MS = 400L
    // How long a jumped-to letter chip stays highlighted.
    const val FLASH_MS = 3200L
}
