/*
 * Bundles what the talk screen's look depends on; config, spec, room and quiet are required, the
 * other flags default to false and skin to CatSkin.plain.
 */
package app.friday.feature.talk

import app.friday.core.character.CatSkin
import app.friday.core.character.CharacterSpec
import app.friday.core.config.FridayConfig
import app.friday.core.config.MoodId

data class TalkLook(
    val config: FridayConfig,
    val spec: CharacterSpec,
    val room: MoodId,
    val quiet: Boolean,
    val reduced: Boolean = false,
    val painted: Boolean = false,
    val skin: CatSkin = CatSkin.plain,
)
