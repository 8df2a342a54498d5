package app.friday.feature.tasks

import androidx.compose.runtime.DisposableEffectResult

import app.friday.core.character.CatSkin
import app.friday.core.character.CharacterState

/**
 * Puts the character back in the plain skin when the effect is disposed.
 */
internal class ResetSkinOnDispose(private val character: CharacterState) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or restarts on new keys.
     */
    override fun dispose() {
        character.skin = CatSkin.plain
    }
}
