package app.friday.feature.notebook

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.character.CatSkin
import app.friday.core.character.CharacterSpec
import app.friday.core.character.ChatFace
import app.friday.core.character.ChatPose
import app.friday.core.character.rememberChatFaceState
import app.friday.core.config.ColorRole
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridayTheme

/** What the face is drawn from: the resolved config, the desk's room,
 *  and the cat's skin; the character spec is derived from the config. */
class FaceSource(
    val config: FridayConfig,
    val room: MoodId,
    val skin: CatSkin = CatSkin.plain,
) {
    /**
     * This is built once per FaceSource, so every read of spec returns the same instance.
     */
    val spec: CharacterSpec = CharacterSpec.from(config)
}

/**
 * The pose for a stored face. Only "proud", "soft" and "room" are poses we draw; every
 * other word lands on Room, the resting face, and rides along as its mood when [moods]
 * carries it.
 */
internal fun facePose(face: String, moods: Set<MoodId>): Pair<ChatPose, MoodId?> = when (face) {
    "proud" -> ChatPose.Proud to null
    "soft" -> ChatPose.Soft to null
    "room" -> ChatPose.Room to null
    else -> ChatPose.Room to MoodId(face).takeIf { it in moods }
}

/**
 * A face as it stands on this page: the pose it last wore, or — when the morning was
 * [missed] — the blank one.
 */
@Composable
internal fun DayFace(face: String?, missed: Boolean, faces: FaceSource, modifier: Modifier = Modifier) {
    // A missed morning shows the hollow face even when a face word is stored.
    if (face != null && !missed) {
        // An unknown word keeps its mood only if it is a key of the presence moods; otherwise it
        // is plain Room with no mood.
        val (pose, moodId) = facePose(face, faces.config.presence.moods.keys)
        val mood = moodId
        val state = rememberChatFaceState(faces.config, faces.spec, faces.room, pose, mood)
        // The spoken description uses the stored word as is, not the pose it mapped to.
        val said = stringResource(R.string.notebook_a11y_face, face)
        ChatFace(
            state = state,
            roomMood = faces.room,
            pose = pose,
            modifier = modifier.semantics { contentDescription = said },
            faceMood = mood,
            skin = faces.skin,
        )
    } else if (missed) {
        HollowFace(modifier = modifier)
    } else {
        // No face recorded — hold the column, say nothing.
        Box(modifier.size(32.dp))
    }
}

/**
 * The face of a missed morning: a dashed oval the size of a face.
 */
@Composable
private fun HollowFace(modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    Box(
        modifier
            .size(width = 26.dp, height = 32.dp)
            .drawBehind {
                // The oval is inset by half the stroke so the line stays inside the box. At 1.5dp
                // it is 24.5 by 30.5dp, offset 0.75dp, drawn as 4dp dashes with 3dp gaps.
                val stroke = 1.5.dp.toPx()
                drawOval(
                    color = palette.color(ColorRole.Muted),
                    topLeft = Offset(stroke / 2, stroke / 2),
                    size = Size(size.width - stroke, size.height - stroke),
                    style = Stroke(
                        width = stroke,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                    ),
                )
            },
    )
}
