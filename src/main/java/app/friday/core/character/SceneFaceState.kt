package app.friday.core.character

import androidx.compose.ui.unit.Dp
import app.friday.core.config.MoodId

/**
 * The character's face as a scene drives it: a room's mood with a pose ([show]), or the
 * mood alone with the face released ([showWhole]).
 */
class SceneFaceState internal constructor(internal val character: CharacterState) {

    val pawsShown: Float get() = character.pawsShown

    /** Sets the room's mood and holds the pose's face, with rise and tilt held at zero. */
    internal fun show(
        roomMood: MoodId,
        pose: ScenePose,
        doodle: Boolean = false,
    ) {
        // Setting rise and tilt to 0f holds them at zero; showWhole sets them to null, which
        // releases them instead.
        character.setMood(roomMood)
        character.riseOverride = 0f
        character.tiltOverride = 0f
        character.holdPose(face = pose.facePose, isDoodle = doodle)
    }

    /** Sets the room's mood, releases the face, clears rise and tilt and rests the gaze. */
    internal fun showWhole(roomMood: MoodId) {
        character.setMood(roomMood)
        // The face is released before the gaze is rested, so the held pose no longer applies when
        // the gaze returns to rest.
        character.face.release()
        character.riseOverride = null
        character.tiltOverride = null
        character.restGaze()
    }

    /**
     * The cat paints at 116/108 of its width and other looks at 132/108, so a 108dp width gives
     * 116dp or 132dp.
     */
    fun isCat(): Boolean = character.look == CatLook

    /** Painted height at a given width, keeping the look's aspect ratio. */
    fun height(width: Dp): Dp = width * if (isCat()) 116f / 108f else 132f / 108f
}
