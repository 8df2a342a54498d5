package app.friday.core.character

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.LocalRecompositionProbe
import kotlin.math.roundToInt

@Composable
fun StandingCharacter(
    state: CharacterState,
    scale: Float,
    modifier: Modifier = Modifier,
    fade: () -> Float = Opaque,
) {
    // SideEffect runs after each committed recomposition, so the probe counts them. It does
    // nothing without a probe.
    LocalRecompositionProbe.current?.let { probe -> SideEffect { probe("StandingCharacter") } }
    // Lay out by the tallest pose, so an expression swap never changes the layout height.
    val maxRise = rememberMaxRise(state)
    val behind = state.look.behind
    // With no behind part this is null, and the body is placed at zero.
    val activeOffset = behind?.offset
    StandingLayout(scale, maxRise, activeOffset, modifier) {
        // The behind part draws under the body; the body itself fades with `fade`.
        behind?.let { CharacterBehind(state, fade = fade) }
        FridayCharacter(state, Modifier.graphicsLayer { alpha = fade() }, animate = false, interactive = false)
    }
}

/**
 * Draws only the look's front part, laid out like [StandingCharacter] and placed at the
 * front part's own offset. Draws nothing without a `front` part.
 */
@Composable
fun StandingCharacterFront(
    state: CharacterState,
    scale: Float,
    modifier: Modifier = Modifier,
    fade: () -> Float = Opaque,
) {
    LocalRecompositionProbe.current?.let { probe -> SideEffect { probe("StandingCharacterFront") } }
    // Same tallest-pose rise as the body, so both surfaces share one layout height.
    val maxRise = rememberMaxRise(state)
    val front = state.look.front
    val activeFrontOffset = front?.offset
    // The part offset is null here, so only the front offset moves the front part.
    StandingLayout(scale, maxRise, partOffset = null, modifier = modifier, frontOffset = activeFrontOffset) {
        front?.let { CharacterFront(state, fade = fade) }
    }
}

/** Width is fixed (108.dp × scale). Height is an invariant of the spec — the tallest
 *  pose's rise × scale — so every surface shares one definition. */
fun standingWidth(scale: Float): Dp = 108.dp * scale
fun standingHeight(state: CharacterState, scale: Float): Dp = standingHeight(state.spec, scale)
/**
 * For example, a tallest rise of 120 at scale 0.5 gives 60.dp.
 */
fun standingHeight(spec: CharacterSpec, scale: Float): Dp = maxRise(spec) * scale

// Tallest face rise over all moods; throws if the spec has no moods.
private fun maxRise(spec: CharacterSpec): Dp =
    spec.moods.values.maxOf { it.face.rise }.dp

/**
 * Keyed on the spec, so the scan over moods reruns only when the spec changes.
 */
@Composable
private fun rememberMaxRise(state: CharacterState): Dp =
    remember(state.spec) { maxRise(state.spec) }

/** The layout both surfaces share: fixed width, tallest-pose height; children are
 *  placed at the rise line, shifted by their part offsets. */
@Composable
private fun StandingLayout(
    scale: Float,
    maxRise: Dp,
    partOffset: DpOffset?,
    modifier: Modifier = Modifier,
    frontOffset: DpOffset? = null,
    content: @Composable () -> Unit,
) {
    Layout(
        content = content,
        modifier = modifier
            .size(standingWidth(scale), maxRise * scale)
            .shrunkBy(scale, false),
        measurePolicy = remember(maxRise, frontOffset, partOffset) {
            MeasurePolicy { measurables, constraints ->
                val placeables = measurables.map { it.measure(Constraints()) }
                val baseline = maxRise.roundToPx()
                layout(constraints.maxWidth, baseline) {
                    // Each child's top-left sits on the rise line, the layout's bottom edge, moved
                    // by its offset. A zero rise puts every part on the top edge.
                    placeables.forEachIndexed { index, p ->
                        // The front offset wins; otherwise only the first of several children
                        // (the behind part) takes the part offset.
                        val offset = frontOffset
                            ?: if (partOffset != null && index == 0 && placeables.size > 1) {
                                partOffset
                            } else {
                                DpOffset.Zero
                            }
                        p.place(
                            x = offset.x.roundToPx(),
                            y = baseline + offset.y.toPx().roundToInt(),
                        )
                    }
                }
            }
        },
    )
}
