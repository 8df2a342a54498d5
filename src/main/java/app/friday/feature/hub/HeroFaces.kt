package app.friday.feature.hub

import androidx.compose.runtime.Composable

import app.friday.core.character.CharacterSpec
import app.friday.core.character.SceneFaceState
import app.friday.core.character.rememberSceneFaceState
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId

/**
 * The hub hero's face: remembers a [SceneFaceState] for the character in the given room mood.
 */
class HeroFaces(private val config: FridayConfig, private val spec: CharacterSpec) {
    /**
     * This must be called from composition, and the face state it returns is remembered there.
     */
    @Composable
    fun remember(roomMood: MoodId): SceneFaceState = rememberSceneFaceState(config, spec, roomMood)
}
