package app.friday.feature.focus.screen

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Places the 412 × 915 dp design on the screen. Narrow screens use their own
 * size; on wide screens the design keeps its width and is centred.
 */
class FocusFrame(
    val width: Dp,
    val height: Dp,
    val left: Dp = 0.dp,
) {
    /** A design x, kept at its distance from the design centre, on the screen. */
    fun centre(x: Dp = FRAME_CENTRE): Dp = left + width / 2 + (x - FRAME_CENTRE)

    /** A design x, kept at its distance from the right edge, on the screen. */
    fun right(x: Dp): Dp = left + width - (FRAME_WIDTH - x)

    /** A design y, kept at its distance from the bottom edge, on the screen. */
    fun bottom(y: Dp): Dp = height - (FRAME_HEIGHT - y)

    /** The same frame without its left offset. */
    val inside: FocusFrame
        get() = if (left == 0.dp) this else FocusFrame(width, height)

    companion object {
        val FRAME_WIDTH = 412.dp
        val FRAME_HEIGHT = 915.dp
        // Must stay half of FRAME_WIDTH, or centre() shifts every position.
        val FRAME_CENTRE = 206.dp

        fun of(width: Dp, height: Dp, wide: Boolean): FocusFrame {
            // Narrow or non-wide screens use their full size with no offset.
            if (!wide || width <= FRAME_WIDTH) return FocusFrame(width, height)
            // For example, at width 1000 dp, left = (1000 − 412) / 2 = 294 dp, so centre() lands
            // at 500 dp.
            return FocusFrame(FRAME_WIDTH, height, left = (width - FRAME_WIDTH) / 2)
        }
    }
}
