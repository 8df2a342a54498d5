package app.friday.feature.home

import kotlin.math.roundToInt
import androidx.compose.ui.unit.IntRect

/**
 * The page's depth model — the math placing the scene's layers, as
 * fractions of the painting height.
 */
internal object SceneMath {
    /** Depth up to which the mist stays at its rest value. */
    const val MIST_REST_DEPTH = 0.22f
    /** Depth from which the mist sits at its full value. */
    const val MIST_LONG_DEPTH = MIST_REST_DEPTH + 0.18f
    /** The clouds' base, as a fraction of the painting height. */
    const val CLOUDS_BOTTOM = 0.2f

    /** The painting's top edge: [ridge] of its height above [lineTop]. */
    fun paintingTop(lineTop: Float, paintHeight: Float, ridge: Float): Float =
        lineTop - ridge * paintHeight

    /**
     * The blades' window, as an IntRect from fractions of the painting,
     * running to the painting's right edge.
     */
    fun bladesBox(
        paintWidth: Int, paintHeight: Int, x: Float, top: Float, bottom: Float,
    ): IntRect {
        // Each fraction rounds to the nearest pixel. On a 1000-pixel-high painting, top 0.35 and
        // bottom 0.6 give a window from 350 to 600.
        val tops = (paintHeight * top).roundToInt()
        // The right edge is paintWidth itself, not a fraction, so the window always reaches the
        // painting's right side. With x 0.5 on width 800 it starts at 400.
        return IntRect(
            (paintWidth * x).roundToInt(),
            tops,
            paintWidth,
            (paintHeight * bottom).roundToInt(),
        )
    }

    /** How far down the painting the room's bottom sits, as a fraction of its height. */
    fun depth(roomBottom: Float, paintTop: Float, paintHeight: Float): Float =
        (roomBottom - paintTop) / paintHeight

    /** The mist's value: [rest] up to MIST_REST_DEPTH, [full] from
     * MIST_LONG_DEPTH, blended linearly between. */
    fun mist(roomBottom: Float, paintTop: Float, paintHeight: Float,
             rest: Float, full: Float): Float =
        rest + (full - rest) * ((depth(roomBottom, paintTop, paintHeight) - MIST_REST_DEPTH)
            / (MIST_LONG_DEPTH - MIST_REST_DEPTH)).coerceIn(0f, 1f)

    /** The clouds' top: their base at [CLOUDS_BOTTOM] of the painting height. */
    fun cloudsTop(paintHeight: Float, cloudsHeight: Float): Float =
        paintHeight * CLOUDS_BOTTOM - cloudsHeight
}
