package app.friday.core.character

/**
 * The face's stretch-squash warp: a rotation [angleDeg] (degrees) plus
 * independent width/height [sx]/[sy] scales (> 1 in the drag direction, < 1
 * across it). [None] (`sx == sy == 1`) means "draw unwarped".
 */
internal data class Deform(val angleDeg: Float, val sx: Float, val sy: Float) {
    /**
     * Ignores angleDeg, so any rotation with both scales at 1 counts as none.
     */
    val isNone: Boolean get() = sx == 1f && sy == 1f

    companion object {
        val None = Deform(0f, 1f, 1f)
    }
}
