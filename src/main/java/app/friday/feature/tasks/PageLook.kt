package app.friday.feature.tasks

import app.friday.core.character.CatSkin
import app.friday.core.config.DaySlot
import app.friday.core.config.FridayColor
import app.friday.core.config.PagePalettes
import app.friday.core.designsystem.art.CrestRim
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade

/**
 * How a page looks: its time of day, scenes, rims, palettes and skin.
 */
class PageLook internal constructor(
    val slot: DaySlot,
    internal val art: SceneFade,
    /** One rim per scene, keyed by [SceneArt.id]. */
    private val rims: Map<String, CrestRim>,
    val palettes: PagePalettes,
    val skin: CatSkin,
    val asleep: Boolean,
    /** Whether the status bar draws dark glyphs. */
    val darkBars: Boolean,
    val toastFuse: FridayColor? = null,
) {
    /** The rim to draw [crest] with, or null if none is known for it. */
    fun rim(crest: SceneArt): CrestRim? = rims[crest.id]
}
