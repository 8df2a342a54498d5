package app.friday.core.character

import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Linework for Friday's paws: a left and a right paw cluster per pose, drawn in design units
 * through [fit].
 */
internal object CatPawsArt {

    /** How far, in design units, the right paw sits below the left; a full paws level lifts it by this much. */
    const val RIGHT_DROP = 6.4f

    /** Maps the paws' design units onto the canvas. */
    val fit = ViewBoxFit(2f, -16.1f, 116f, 32.2f, 108f, 30f)

    /** "At rest": the relaxed pair, the right paw lower than the left by [RIGHT_DROP]. */
    private val rest by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            CatPaw(PAW_LEFT_X, -1.4f, PAW_RX, PAW_RY),
            CatPaw(PAW_RIGHT_X, 5f, PAW_RX, PAW_RY),
        )
    }

    /** "Pressed": wider, flatter paws a little lower than at rest. */
    private val press by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            CatPaw(PAW_LEFT_X, 0.6f, PAW_RX + 2f, PAW_RY - 1.5f),
            CatPaw(PAW_RIGHT_X, 7f, PAW_RX + 2f, PAW_RY - 1.5f),
        )
    }

    /** Draw the pose's paws; [level] (0..1) lifts the right paw up toward the left one. */
    fun draw(scope: DrawScope, pose: CatPawPose, skin: CatSkin, level: Float) {
        val paws = when (pose) {
            CatPawPose.Rest -> rest
            CatPawPose.Press -> press
            CatPawPose.Hidden -> return
        }
        // The left paw is drawn before the shift, so level never moves it.
        paws[0].draw(scope, skin = skin)
        // At full level the right paw rises 6.4 units, from 5 to -1.4 at rest (7 to 0.6 pressed),
        // matching the left paw's height; at level 0.5 it sits at 1.8.
        val top = -RIGHT_DROP * level
        scope.drawContext.transform.translate(0f, top)
        try {
            paws[1].draw(scope, skin = skin)
        } finally {
            // Undoing the shift in finally keeps later drawing unshifted even if the paw's draw
            // throws.
            scope.drawContext.transform.translate(-0f, -top)
        }
    }
}
