package app.friday.core.character

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId

/** The character's [FacePose] for this scene pose. */
internal val ScenePose.facePose: FacePose
    get() = when (this) {
        ScenePose.Room -> FacePose.Room
        ScenePose.Down -> FacePose.Down
        ScenePose.Think -> FacePose.Think
        ScenePose.Soft -> FacePose.Soft
        ScenePose.Yawn -> FacePose.Yawn
    }

/**
 * The cat's width at or above which the scene cat is drawn in its doodle detail rather than the
 * coarse pixel silhouette.
 */
internal val SceneDoodleMinWidth = 40.dp

/**
 * Remember the scene's persistent procedural face for [roomMood], first shown in [pose] with the
 * face snapped straight to its target. The character's own rise and tilt are zeroed.
 */
@Composable
internal fun rememberSceneFaceState(
    config: FridayConfig,
    spec: CharacterSpec,
    roomMood: MoodId,
    pose: ScenePose = ScenePose.Room,
): SceneFaceState {
    val scope = rememberCoroutineScope()
    // Mood and pose are not keys: later changes reach the state through SceneFace's effect, not by
    // rebuilding it.
    return remember(config, spec, scope) {
        val character =
            CharacterState(
                spec,
                initialMood = roomMood,
                scope = scope,
                startHidden = false,
            )
        // Zeroed so the scene face holds still, with no rise or tilt of its own.
        character.riseOverride = 0f
        character.tiltOverride = 0f
        SceneFaceState(character).also {
            it.show(roomMood, pose)
            // Snap after show() so the first frame already shows the target face instead of
            // morphing toward it.
            character.face.morph.snapTo(character.face.targetFace())
        }
    }
}

/**
 * Draws the scene's persistent face at [width], pushing [roomMood] and [pose] into [state]
 * whenever they change. A yawning cat also gets its arms drawn behind the face.
 */
@Composable
internal fun SceneFace(
    state: SceneFaceState,
    roomMood: MoodId,
    pose: ScenePose,
    width: Dp,
    modifier: Modifier = Modifier,
    skin: CatSkin = CatSkin.plain,
) {
    val doodle = width >= SceneDoodleMinWidth
    // The doodle flag is a key so crossing SceneDoodleMinWidth re-shows the face in the other
    // detail level.
    LaunchedEffect(state, roomMood, pose, doodle) { state.show(roomMood, pose, doodle) }
    // Runs after every successful composition, so skin changes reach the character without
    // restarting the effect.
    SideEffect { state.character.skin = skin }
    // Head-space units relative to the 108dp base width.
    val scale = width / 108.dp
    // E.g. a width of 54dp gives a scale of 0.5, so one head unit is half a dp.
    val arms = pose == ScenePose.Yawn && state.isCat()
    Box(
        modifier
            .size(width, state.height(width))
            .then(
                if (arms) {
                    Modifier.drawBehind { inHead(scale) { drawArms(state, doodle) } }
                } else {
                    Modifier
                }
            )
    ) {
        Box(
            Modifier
                .wrapContentSize(Alignment.TopStart, unbounded = true)
                .width(width)
                .shrunkBy(scale, false)
        ) {
            FridayCharacter(state.character, interactive = false, showShadow = false)
        }
    }
}

/** A spacer the size of the scene cat that draws its held [paws] behind it. */
@Composable
internal fun ScenePaws(
    state: SceneFaceState,
    paws: ScenePaws,
    width: Dp,
    modifier: Modifier = Modifier,
) {
    val doodle = width >= SceneDoodleMinWidth
    val scale = width / 108.dp
    // With no paws or no cat the spacer still takes up the cat's size but draws nothing.
    val drawn = paws != ScenePaws.None && state.isCat()
    Spacer(
        modifier
            .size(width, state.height(width))
            .then(
                if (drawn) {
                    Modifier.drawBehind { inHead(scale) { drawPaws(state, paws, doodle) } }
                } else {
                    Modifier
                }
            )
    )
}

/** Runs [block] in head space: scaled by [scale] dp per unit and shifted by the head offset. */
private inline fun DrawScope.inHead(scale: Float, block: DrawScope.() -> Unit) {
    // Pixels per head unit, e.g. scale 0.5 at density 2 gives 1px per unit.
    val unit = density * scale
    withTransform({
        scale(unit, unit, Offset.Zero)
        // Applied after the scale, so this shift is in head units.
        translate(-6f, -4f)
    }) {
        block()
    }
}

private fun DrawScope.drawArms(state: SceneFaceState, doodle: Boolean) {
    ScenePawsArt.of(doodle).drawArms(this, state.character.sceneFur())
}

private fun DrawScope.drawPaws(state: SceneFaceState, paws: ScenePaws, doodle: Boolean) {
    val art = ScenePawsArt.of(doodle)
    val fur = state.character.sceneFur()
    when (paws) {
        ScenePaws.Stretch -> art.drawStretch(this, fur)
        ScenePaws.Rest -> art.drawRest(this, fur, state.character.skin)
        ScenePaws.None -> Unit
    }
}

/** Night fur while the cat's face is sleepy, the regular fur otherwise. */
private fun CharacterState.sceneFur() =
    if (catState.faceId == CatFaceId.Sleepy) CatColors.nightFur else CatColors.fur
