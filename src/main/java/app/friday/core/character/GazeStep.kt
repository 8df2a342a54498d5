package app.friday.core.character

/**
 * One scheduled gaze move in a choreography: after [atMs] of the line has
 * elapsed, glance at [target] (or rest when [target] is null).
 */
data class GazeStep(val atMs: Long, val target: GazeTarget?) {
    /**
     * A rest step calls rest(), which prefers a held beat.
     */
    val isRest: Boolean get() = target == null
}
