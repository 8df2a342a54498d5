package app.friday.feature.home

import androidx.compose.runtime.Immutable

/**
 * Where the top of the Room rests: below the status bar when it shows, or,
 * with the bar hidden, clear of any cutout at the top of the screen.
 */
object RoomTop {
    /** The floor with the status bar hidden, before any cutout pushes it down. */
    const val HIDDEN = 24f

    /** The cutouts that sit in the top half of the screen. */
    fun nearTop(cutouts: List<Cutout>, height: Float): List<Cutout> =
        cutouts.filter { it.top < height / 2 }

    /** The cutouts that overlap the horizontal span from 0 to [width]. */
    fun inPane(cutouts: List<Cutout>, width: Float): List<Cutout> =
        cutouts.filter { it.right > 0f && it.left < width }

    /**
     * With the status bar hidden: [HIDDEN], or the lowest cutout bottom if
     * that's further down (no cutouts count as none). Otherwise the Room's
     * own top, or a gap below the status bar if that's lower.
     */
    fun padding(
        hidden: Boolean,
        statusBar: Float,
        cutouts: List<Cutout> = emptyList(),
    ): Float = if (hidden) {
        // An empty list falls back to 0, so HIDDEN wins. A cutout ending at 40 lowers the floor to
        // 40; one ending at 10 leaves it at HIDDEN.
        maxOf(HIDDEN, cutouts.maxOfOrNull { it.bottom } ?: 0f)
    } else {
        // Whichever sits lower wins, so a tall status bar pushes the Room down but a short one
        // never lifts it above roomTop.
        maxOf(
            HomeDimens.roomTop.value,
            statusBar + HomeDimens.roomTopBelowStatusBar.value,
        )
    }

    @Immutable data class Cutout(
        val left: Float,
        val right: Float,
        val bottom: Float,
        /** Only used to tell whether the cutout sits near the top of the screen. */
        val top: Float = 0f,
    )

    @Immutable data class Cutouts(val all: List<Cutout> = emptyList())
}
