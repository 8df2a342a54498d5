package app.friday.feature.home

import kotlin.math.max

// The one pure decision of the clock row: every part of the clock asks whether it
// overlaps a cutout horizontally and, if so, how far it must move down to clear it.
internal object ClockRowMath {
    // Margin kept below a cutout's bottom edge.
    const val BELOW = 8f

    // Each part spans a horizontal band and has a resting top.
    data class Part(val left: Float, val right: Float, val top: Float)

    // How far down every part must move to clear [cutouts] (0 when nothing overlaps):
    // the maximum over all parts and holes of (hole bottom + [BELOW] - resting top) wherever the
    // bands intersect. One offset moves the whole row.
    fun shift(parts: List<Part>, cutouts: List<RoomTop.Cutout>): Float {
        var shift = 0f
        /**
         * Comparisons are strict, so bands that only touch at an edge do not count as overlapping.
         */
        for (part in parts) for (hole in cutouts) if (hole.right > part.left && hole.left < part.right) {
            // A hole bottom of 40 and a part top of 30 give 40 + 8 - 30 = 18. The shift starts at
            // 0, so negative results never move the row up.
            shift = max(shift, hole.bottom + BELOW - part.top)
        }
        return shift
    }
}
