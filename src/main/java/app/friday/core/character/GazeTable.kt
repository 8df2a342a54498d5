package app.friday.core.character

import app.friday.core.config.GazeId

/**
 * Named-gaze resolution: maps gaze targets to pupil offsets keyed by [GazeId].
 * Unknown targets resolve to null.
 */
class GazeTable(private val offsets: Map<GazeId, Pair<Float, Float>>) {

    /**
     * At targets bypass the table, so ref is ignored for them.
     */
    fun resolve(target: GazeTarget, ref: RefKind?): Pair<Float, Float>? = when (target) {
        is GazeTarget.At -> target.x to target.y
        is GazeTarget.Named -> {
            // The "ref" sentinel stands for the current reference kind's gaze, or "you" without one.
            val id = if (target.value.value == REF) ref?.gazeId ?: GazeTarget.You.value else target.value
            // An id missing from the map gives null, and look() logs and skips it.
            offsets[id]
        }
    }

    /**
     * Offset for an id with a "you" fallback, and a zero offset when even
     * "you" is missing.
     */
    fun offsetOrYou(id: GazeId, ref: RefKind?): Pair<Float, Float> =
        resolve(GazeTarget.Named(id), ref) ?: offsets[GazeTarget.You.value] ?: (0f to 0f)

    /**
     * Used to compare the raw string inside a Named target.
     */
    companion object {
        /** Reference sentinel id for [RefKind]-driven gaze. */
        const val REF = "ref"
    }
}
