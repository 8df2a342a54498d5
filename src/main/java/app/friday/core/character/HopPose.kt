package app.friday.core.character

/**
 * The button's position / rotation / scale at one instant.
 */
data class HopPose(
    val tx: Float = 0f,
    val ty: Float = 0f,
    val rotation: Float = 0f,
    val sx: Float = 1f,
    val sy: Float = 1f,
) {
    companion object {
        /**
         * Identity pose: no shift or rotation, unit scale.
         */
        val rest = HopPose()
    }
}
