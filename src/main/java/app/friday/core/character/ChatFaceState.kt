package app.friday.core.character

import androidx.compose.ui.unit.Dp
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId

/**
 * The chat face: a room mood held for the whole chat plus a [ChatPose] layered over it.
 */
class ChatFaceState internal constructor(
    internal val character: CharacterState,
    internal val config: FridayConfig,
) {
    /**
     * Forces the mood the pose shows (or [faceMood]), sets the room mood, then holds the pose.
     */
    internal fun show(roomMood: MoodId, pose: ChatPose, lookDown: Boolean = false, faceMood: MoodId? = null) {
        // The shown mood is forced before the room mood is set, and the pose is held last, over
        // both.
        character.forceMood(shownMood(pose, faceMood))
        character.setMood(roomMood)
        character.holdChatPose(pose, lookDown)
    }

    /** Height of the chat face box for the current character. */
    internal val height: Dp
        get() = if (character.look == CatLook) CHAT_CAT_HEIGHT else CHAT_EGG_HEIGHT

    /** The current character's eye line. */
    val eyesY: Dp
        get() = if (character.look == CatLook) CAT_EYES_Y else EGG_EYES_Y
}
