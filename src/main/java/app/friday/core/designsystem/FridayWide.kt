package app.friday.core.designsystem

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Window-scale layout measurements: where the reading column stops, what
 * two columns need, and the maximums each composite names instead of
 * repeating.
 *
 * Widths are dp. The functions taking a pixel width convert with the density
 * they are handed.
 */
public object FridayWide {
    /** The margin each reading column keeps from the edge it stops short of. */
    public val margin: Dp = 32.dp

    /** Line measure ceiling: the longest a sustained run of prose should be. */
    public val oneColumn: Dp = 600.dp

    /** Two panes with a gutter between. */
    public val twoColumns: Dp = 1080.dp
    public val paneGap: Dp = 32.dp

    /** The popover card. */
    public val card: Dp = 440.dp

    /** The pill button's maximum width. */
    public val pillButton: Dp = 320.dp

    /** The maximum width of a text row. */
    public val textRow: Dp = 600.dp

    /** The chat widget's width. */
    public val chatWidget: Dp = 412.dp

    /** Sheet ceiling. */
    public val sheet: Dp = 480.dp

    /** A settled bottom sheet rests this far above the bottom edge. */
    public val sheetLift: Dp = 24.dp

    /**
     * The body width in pixels. Below 600dp it is the compact pane's width;
     * otherwise it is capped at [max] and kept inside the margins on both
     * sides, never below zero.
     */
    public fun bodyWidthPx(availablePx: Int, density: Float, max: Dp = oneColumn): Int {
        // The 600dp breakpoint is converted at the given density, so at density 2.0 it is 1200px.
        if (availablePx < (600f * density).roundToInt()) {
            // Below the breakpoint [max] and the margins are ignored.
            return FridayPane.of(availablePx, density).widthPx
        }

        // This covers both side margins: 32dp × 2 at density 2.0 is 128px.
        val gutters = (margin.value * 2f * density).roundToInt()
        val cap = (max.value * density).roundToInt()
        // At density 2.0 with 1400px available, the cap is 1200 and 1400-128 is 1272, so the
        // result is 1200. With 1250px it is 1122.
        return minOf(cap, availablePx - gutters).coerceAtLeast(0)
    }

    /**
     * A scrim-backed sheet's corners. On a wide window all four corners
     * round; otherwise only the top ones do.
     */
    public fun sheetShape(wide: Boolean, radius: Dp): Shape =
        if (wide) RoundedCornerShape(radius) else RoundedCornerShape(topStart = radius, topEnd = radius)
}
