package app.friday.core.character

import androidx.annotation.StringRes
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import app.friday.core.config.CharacterId
import app.friday.core.config.MoodId
import app.friday.core.designsystem.AnimatedPalette
import kotlinx.coroutines.CoroutineScope

/**
 * A character's look: its id, name and blurb strings, how it behaves on the lock screen, and the perch
 * parts painted behind and in front of its body.
 */
abstract class CharacterLook(
    val id: CharacterId,
    @param:StringRes val nameRes: Int,
    @param:StringRes val blurbRes: Int,
    val lock: LockBehaviour,
    val behind: PerchPart? = null,
    val front: PerchPart? = null,
) {
    /** The origin the look turns around, for the given [rise]. */
    internal abstract fun turnOrigin(rise: Float): TransformOrigin

    /** How far this look rises for [mood]; null when it has no rise of its own. */
    internal open fun rise(mood: MoodId): Float? = null

    /** A fresh instance of this look's own drive; [LookState.None] for looks without one. */
    internal open fun newState(scope: CoroutineScope, face: FaceController, clinging: () -> Boolean): LookState =
        LookState.None

    /** Draws the body shape for [state] with this look's own drawn effects. */
    internal abstract fun Modifier.body(state: CharacterState, palette: AnimatedPalette, seated: Boolean): Modifier
}
