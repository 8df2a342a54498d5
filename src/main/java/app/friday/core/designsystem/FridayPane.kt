package app.friday.core.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * The pane this subtree is laid out into — a CENTRED column with the letterbox strip on BOTH sides,
 * decided ONCE from the window width.
 */
@Immutable
data class FridayPane(
    val widthPx: Int,
    val leftPx: Int,
    val windowWidthPx: Int,
    val windowClass: WindowClass,
    /** The screen density, so the pane can convert its pixel width to dp. */
    private val density: Float,
) {
    /**
     * Pixels divided by density, so a 1200px pane at density 2 is 600dp.
     */
    val width: Dp get() = (widthPx / density).dp

    /**
     * Clamps the requested horizontal insets to the blank beside the pane on each side, never below zero.
     */
    fun besideInsets(left: Int, right: Int): Pair<Int, Int> {
        // The blank to the right of the pane: a 1000px window with leftPx 200 and widthPx 600
        // leaves 200.
        val end = windowWidthPx - leftPx - widthPx
        // Each request is capped by the blank on its own side, and negative requests come out as
        // zero.
        return minOf(left, leftPx).coerceAtLeast(0) to minOf(right, end).coerceAtLeast(0)
    }

    companion object {
        /** The widest the pane gets on any window. */
        val MaxWidth: Dp = 600.dp

        fun of(windowPx: Int, density: Float): FridayPane {
            // Up to the letterbox breakpoint the pane is the whole window, below the 600dp break it is
            // the content column, and beyond that the window capped at [MaxWidth].
            val breakPx = px(600f, density)
            val widthPx = when {
                windowPx <= px(letterboxAbove.value, density) -> windowPx
                windowPx < breakPx -> px(ContentColumnWidth.value, density)
                else -> minOf(windowPx, px(MaxWidth.value, density))
            }
            // Anything narrower than the 600dp break counts as Compact, even when it is
            // letterboxed.
            val windowClass =
                if (windowPx < breakPx) WindowClass.Compact else WindowClass.of(windowPx / density)
            // Integer halving puts an odd pixel on the right: 1001px window, 600px pane gives left
            // 200, right 201.
            return FridayPane((widthPx), (windowPx - widthPx) / 2, windowPx, windowClass, density)
        }

        /** The whole window as the pane, with no letterbox. */
        fun whole(windowPx: Int, density: Float): FridayPane = FridayPane(
            widthPx = windowPx,
            leftPx = 0,
            windowWidthPx = windowPx,
            windowClass = WindowClass.of(windowPx / density),
            density = density,
        )

        /**
         * Rounds to the nearest pixel, e.g. 600dp at density 2.625 is 1575px.
         */
        private fun px(dp: Float, density: Float): Int = (dp * density).roundToInt()
    }
}
