package app.friday.feature.lock

import app.friday.core.character.CharacterState
import app.friday.core.config.BlockerConfig

/**
 * Runs the character's idle loop with the configured blink interval.
 */
internal suspend fun runIdleBlinks(character: CharacterState, settings: BlockerConfig) {
    val blinkMinMs = settings.motion.blinkMinMs
    val blinkMaxMs = settings.motion.blinkMaxMs
    // The two bounds pass through unchanged; their order is not checked here.
    character.runLockIdle(blinkMinMs, blinkMaxMs)
}
