package app.friday.feature.lock

import app.friday.core.character.CharacterState

/**
 * Holds the rise at 0 until the screen has painted, then clears the override.
 */
internal suspend fun applyRiseOverride(character: CharacterState, painted: Boolean) {
    // 0f pins the rise until painted is true; null clears the override.
    character.riseOverride = if (painted) null else 0f
}
