package app.friday.feature.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/** The dock row's geometry, kept as pure `Int` math. */
object DockMath {
    /** A unit density, so [Arrangement.SpaceBetween] works on plain pixels. */
    private val SpreadDensity = Density(density = 1f)

    /** Whether the names, the chevron and one [spacing] per name fit in
     *  [rowWidth]. */
    fun spreadFits(rowWidth: Int, chevron: Int, spacing: Int, widths: IntArray): Boolean =
        widths.sum() + chevron + widths.size * spacing <= rowWidth

    /** Caps the [natural] widths so the names fit the space the arrangement
     *  leaves them; unchanged when they already fit. */
    fun caps(
        arrangement: DockArrangement,
        rowWidth: Int,
        chevron: Int,
        spacing: Int,
        natural: IntArray,
    ): IntArray {
        // Spread spends one spacing per name; Gaps loses a chevron at each end and one spacing per
        // gap. Floored at 0, so a cramped row caps every name at 0.
        val available = when (arrangement) {
            DockArrangement.Spread ->
                rowWidth - chevron - natural.size * spacing
            DockArrangement.Gaps ->
                namesPart(rowWidth, chevron) - (natural.size + 1) * spacing
        }.coerceAtLeast(0)
        if (natural.sum() <= available) return natural
        // With 100 available and widths 20, 50 and 60, 20 fits a third (33), then 50 exceeds half
        // of 80 (40), so the caps are 20, 40 and 40.
        val cap = shareCap(available, natural)
        return IntArray(natural.size) { i -> minOf(natural[i], cap) }
    }

    /** The cap that shares [available] between [widths]: going from the
     *  narrowest, each name keeps its width while it fits its even share of
     *  what is left; the first that doesn't sets the cap to that share. */
    internal fun shareCap(available: Int, widths: IntArray): Int {
        val sorted = widths.sorted()
        var used = 0
        sorted.forEachIndexed { i, width ->
            val left = sorted.size - i
            // Integer division floors, so the capped total can fall a few pixels short of
            // available.
            val even = (available - used) / left
            if (width > even) return even.coerceAtLeast(0)
            used += width
        }
        // Every width fit its share, so the largest width caps nothing; empty input gives 0.
        return sorted.lastOrNull() ?: 0
    }

    /** The width left for the names once a chevron is taken off each end. */
    fun namesPart(rowWidth: Int, chevron: Int): Int =
        (rowWidth - 2 * chevron).coerceAtLeast(0)

    /** The even gap [DockArrangement.Gaps] puts before, between and after the
     *  names, never negative. */
    fun gap(rowWidth: Int, chevron: Int, widths: IntArray): Float =
        (namesPart(rowWidth, chevron) - widths.sum()).toFloat()
            .div(widths.size + 1).coerceAtLeast(0f)

    /** Where each [widths] block starts inside [rowWidth]. */
    fun lefts(
        arrangement: DockArrangement,
        rowWidth: Int,
        chevron: Int,
        widths: IntArray,
    ): IntArray {
        return when (arrangement) {
            DockArrangement.Gaps -> {
                val gap = gap(rowWidth, chevron, widths)
                // Positions accumulate as a Float and round per block, so rounding error doesn't
                // build up across names.
                var at = chevron + gap
                IntArray(widths.size) { i ->
                    val left = at.roundToInt()
                    at += widths[i] + gap
                    left
                }
            }
            DockArrangement.Spread -> {
                // The chevron is spread as one more block, so the names
                // leave room for it at the end.
                val sizes = widths + chevron
                val out = IntArray(sizes.size)
                with(Arrangement.SpaceBetween) {
                    SpreadDensity.arrange(rowWidth, sizes, LayoutDirection.Ltr, out)
                }
                // Drops the chevron's position, which SpaceBetween places last.
                out.copyOf(widths.size)
            }
        }
    }

    /** The touch width of one strip: its width plus the gap, at most [touch]
     *  but never less than its width. */
    fun touchWidth(width: Int, gap: Float, touch: Int): Int =
        maxOf(width, minOf(touch, width + gap.toInt()))

    /** The index a key press moves focus to, or null when [index] or the
     *  target is outside the dock. In RTL [left] moves forward. */
    fun keyMove(index: Int, count: Int, left: Boolean, rtl: Boolean): Int? {
        // Steps back for left in LTR or right in RTL.
        val next = (if (left != rtl) index - 1 else index + 1)
        return next.takeIf { index in 0 until count && it in 0 until count }
    }

    /** The row width: [space] less a [margin] on each side, at most [max],
     *  never negative. */
    fun rowWidth(space: Int, margin: Int, max: Int): Int =
        minOf(max, space - margin * 2).coerceAtLeast(0)
}
