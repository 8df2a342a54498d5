/*
 * Reports only the horizontal edges of sides, each passed through the pane's besideInsets, with
 * top and bottom fixed at zero; equality and hashing rest on pane and sides together.
 */
package app.friday.core.designsystem

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * The horizontal part of [sides] that falls beside [pane], as resolved by [FridayPane.besideInsets].
 * Top and bottom are always zero.
 */
internal class BesideThePane(
    private val pane: FridayPane,
    private val sides: WindowInsets,
) : WindowInsets {
    /**
     * Passes zero as the right side so only the left value shapes the pair's first element.
     */
    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int =
        pane.besideInsets(sides.getLeft(density, layoutDirection), 0).first

    override fun getTop(density: Density) = 0

    /**
     * Mirror of getLeft: zero stands in for the left side, and the pair's second element is read.
     */
    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int =
        pane.besideInsets(0, sides.getRight(density, layoutDirection)).second

    override fun getBottom(density: Density) = 0

    override fun equals(other: Any?) =
        other is BesideThePane && other.pane == pane && other.sides == sides

    override fun hashCode() = 31 * pane.hashCode() + sides.hashCode()
}
