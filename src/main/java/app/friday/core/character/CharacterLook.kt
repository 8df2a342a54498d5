package app.friday.core.character

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import app.friday.core.config.CharacterId
import app.friday.core.config.MoodId
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.LocalRecompositionProbe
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

/**
 * One shared instance, so every call that omits fade passes the same function.
 */
val Opaque: () -> Float = { 1f }

/** The part drawn behind the body. */
@Composable
fun CharacterBehind(
    state: CharacterState,
    modifier: Modifier = Modifier,
    fade: () -> Float = Opaque,
) {
    // Reports each recomposition to the probe, if one is provided.
    LocalRecompositionProbe.current?.let { probe ->
        SideEffect(remember(probe) { { probe("CharacterBehind") } })
    }
    // With no behind part, nothing is composed and no space is taken.
    state.look.behind?.let { Perch(it, state, fade, modifier) }
}

/** The part drawn in front of the body. */
@Composable
fun CharacterFront(
    state: CharacterState,
    modifier: Modifier = Modifier,
    fade: () -> Float = Opaque,
) {
    // Reports each recomposition to the probe, if one is provided.
    LocalRecompositionProbe.current?.let { probe ->
        SideEffect(remember(probe) { { probe("CharacterFront") } })
    }
    // With no front part, nothing is composed and no space is taken.
    state.look.front?.let { Perch(it, state, fade, modifier) }
}

/**
 * Lays out and draws a [PerchPart]: sizes the slot to the part and applies
 * [PerchPart.draw] on top of it.
 */
@Composable
private fun Perch(
    part: PerchPart,
    state: CharacterState,
    fade: () -> Float,
    modifier: Modifier = Modifier,
) {
    // The part's draw modifier is chained after the size, so it works within the part's size; the
    // caller's modifier wraps both.
    Spacer(modifier = modifier.size(part.size).then(part.draw(Modifier, state, fade)))
}
