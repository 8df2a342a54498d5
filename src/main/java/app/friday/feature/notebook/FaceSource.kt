package app.friday.feature.notebook

import app.friday.core.character.CatSkin
import app.friday.core.character.CharacterSpec
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId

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
