package app.friday.core.character

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.dp

import app.friday.core.config.MoodId

/**
 * How many stage widths the body's clip reaches past the stage's left, right and top edges.
 */
private const val REACH = 8f

fun sceneCatWidth(scale: Float) = 108.dp * scale

/**
 * The cat's body for a scene: the behind part (if the look has one) and the character itself,
 * laid out in a scaled stage.
 */
@Composable
fun SceneCatBody(
    state: SceneFaceState,
    roomMood: MoodId,
    scale: Float,
    modifier: Modifier = Modifier,
    skin: CatSkin = CatSkin.plain,
) {
    // Show the room's mood right away and jump the face to it without animating.
    DisposableEffect(state) {
        state.showWhole(roomMood)
        // This effect is keyed on state only, so the face snaps once per state. Later mood changes
        // go through the effect below, which does not snap.
        state.character.face.morph.snapTo(state.character.face.targetFace())
        onDispose {}
    }
    // This effect also runs on first composition and restarts whenever roomMood changes.
    LaunchedEffect(state, roomMood) { state.showWhole(roomMood) }

    // Put the chosen skin on the character.
    SideEffect { state.character.skin = skin }

    val behind = state.character.look.behind

    // Only what is drawn above the stage's top edge shows; the clip reaches REACH stage widths
    // to the left, the right and upward.
    SceneStage(scale, modifier.drawWithContent {
        val reach = size.width * REACH
        // The clip spans from REACH widths left of the stage to REACH widths right of its left
        // edge, and from REACH widths up down to the top edge. With a 100 px wide stage it keeps x
        // from -800 to 800 and y from -800 to 0.
        clipRect(left = -reach, top = -reach, right = size.width * REACH, bottom = 0f) {
            this@drawWithContent.drawContent()
        }
    }) {
        if (behind != null) CharacterBehind(state.character,
            Modifier.offset(behind.offset.x, behind.offset.y))
        FridayCharacter(state.character, interactive = false, showShadow = false)
    }
}

/** The cat's front part in its own stage; nothing is shown when the look has none. */
@Composable
fun SceneCatPaws(
    state: SceneFaceState,
    scale: Float,
    modifier: Modifier = Modifier,
) {
    // With no front part this returns before SceneStage, so no slot is laid out.
    val front = state.character.look.front ?: return
    SceneStage(scale, modifier) {
        CharacterFront(state.character,
            Modifier.offset(front.offset.x, front.offset.y),
        )
    }
}

/**
 * One renderer's slot: a box of the scaled cat size whose [content] is laid out at the unscaled
 * width and shrunk by [scale].
 */
@Composable
private fun SceneStage(
    scale: Float,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val w = sceneCatWidth(scale)
    // At scale 0.5 the slot is 54dp by 66dp.
    Box(modifier.size(width = w, height = 132.dp * scale)) {
        Box(Modifier.wrapContentSize(Alignment.TopStart, unbounded = true).width(w).shrunkBy(scale, false)) {
            // Content always lays out at the unscaled width, which is sceneCatWidth(1f).
            Box(Modifier.width(108.dp)) { content() }
        }
    }
}
