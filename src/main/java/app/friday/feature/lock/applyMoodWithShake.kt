package app.friday.feature.lock

import app.friday.core.character.CharacterState
import app.friday.core.config.MoodId
import app.friday.core.config.MotionId

/**
 * Applies the mood and, if the look asks for it, shakes the character once.
 */
internal suspend fun applyMoodWithShake(character: CharacterState, mood: MoodId, look: LockLook) {
    character.forceMood(mood)
    // The mood is forced whatever the look; the shake is optional and comes after it.
    if (look.shake) character.motion(MotionId("shake"))
}
