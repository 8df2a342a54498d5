/*
 * Defines the egg character: its id and strings, a lock behaviour with no getting-up step that
 * exits with eggHop, and a body drawn by characterBody. The seated flag has no effect here.
 */
package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin

import app.friday.core.config.CharacterId
import app.friday.core.designsystem.AnimatedPalette

/**
 * The egg. It is drawn with the shared [characterBody] wrapper and turns
 * about its bottom centre.
 */
internal object EggLook : CharacterLook(
    id = CharacterId.Egg,
    nameRes = R.string.character_name_egg,
    blurbRes = R.string.character_blurb_egg,
    lock = LockBehaviour(clings = false, exit = eggHop()),
) {
    /**
     * Rise is ignored, so the turn origin never moves.
     */
    override fun turnOrigin(rise: Float): TransformOrigin = BottomCentre

    override fun Modifier.body(
        state: CharacterState,
        palette: AnimatedPalette,
        seated: Boolean,
    ): Modifier = characterBody(state, palette)

    /**
     * The values 0.5 and 1 put the origin at the horizontal middle of the bottom edge.
     */
    private val BottomCentre = TransformOrigin(0.5f, 1f)
}
