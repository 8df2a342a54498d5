package app.friday.feature.home

import app.friday.core.launcher.FavouriteOrder
import kotlin.math.abs

/** Measured layout of one dock row, so a sort drag can find the slot under the finger and how far
 * every icon must slide to make room. */
class DockGeometry(
    val arrangement: DockArrangement,
    val rowWidth: Int,
    val chevron: Int,
    val widths: IntArray,
    val lefts: IntArray,
) {
    val count: Int get() = widths.size

    /** Where every icon sits once the group has become [order]. */
    private fun leftsFor(order: List<Int>): IntArray = DockMath.lefts(arrangement, rowWidth, chevron, IntArray(order.size) { widths[order[it]] })

    /** The slot the icon from [from], dragged by [dx], settles at: the one whose sorted position puts
     * its centre nearest the dragged icon's centre. */
    fun target(from: Int, dx: Float): Int {
        // An unknown slot stays where it is.
        if (from !in 0 until count) return from
        val half = widths[from] / 2f
        val centre = lefts[from] + half + dx
        val items = (0 until count).toList()
        // Lays out the whole row again for every candidate slot, because icon widths differ and
        // the arrangement can move every icon. This costs count² layouts.
        return (0 until count).minBy { abs(leftsFor(FavouriteOrder.moved(items, from, it))[it] + half - centre) }
    }

    /** How far every icon, by its original slot, must translate once the icon at [from] has moved to [to]. */
    fun shifts(from: Int, to: Int): FloatArray {
        val items = (0 until count).toList()
        val order = FavouriteOrder.moved(items, from, to)
        val at = leftsFor(order)
        val out = FloatArray(count)
        // Indexed by original slot: an icon measured at 80 that now sits at 0 gets -80.
        order.forEachIndexed { position, slot -> out[slot] = (at[position] - lefts[slot]).toFloat() }
        return out
    }
}
