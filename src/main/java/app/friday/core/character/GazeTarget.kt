package app.friday.core.character

import app.friday.core.config.GazeId

/**
 * Where the pupil points: either an explicit point ([At]) or a registered element ([Named]).
 * The companion holds the well-known named targets.
 */
sealed interface GazeTarget {

    /** A point in stage coordinates. */
    data class At(val x: Float, val y: Float) : GazeTarget

    /** A registered element, by [GazeId]. */
    @JvmInline
    value class Named(val value: GazeId) : GazeTarget

    /**
     * Shared targets; each wraps the given id string.
     */
    companion object {
        val You: Named = Named(GazeId("you"))
        val Speech: Named = Named(GazeId("speech"))
        val Ref: Named = Named(GazeId("ref"))
    }
}
