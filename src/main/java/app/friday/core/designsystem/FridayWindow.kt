package app.friday.core.designsystem

import androidx.compose.ui.unit.Dp

/**
 * The exact measurements of the surface Friday is drawing into, kept
 * unrounded.
 */
public data class FridayWindow(
    public val widthPx: Int,
    public val heightPx: Int,
    private val density: Float,
) {
    /**
     * Each read divides the stored pixels by density, with no rounding, so fractional dp survive.
     */
    public val width: Dp get() = Dp(widthPx / density)
    public val height: Dp get() = Dp(heightPx / density)
    /**
     * The kind is classified from the unrounded dp values.
     */
    public val kind: WindowKind get() = WindowKind.of(widthPx / density, heightPx / density)
}
