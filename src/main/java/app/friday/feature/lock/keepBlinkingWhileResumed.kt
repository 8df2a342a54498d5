package app.friday.feature.lock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import app.friday.core.character.CharacterState
import app.friday.core.config.BlockerConfig

/** A blink is in flight only while the screen is resumed. */
internal suspend fun keepBlinkingWhileResumed(lifecycle: Lifecycle, character: CharacterState, settings: BlockerConfig) {
    // Each pause cancels the idle loop, and each resume restarts it from the beginning.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { runIdleBlinks(character, settings) }
}
