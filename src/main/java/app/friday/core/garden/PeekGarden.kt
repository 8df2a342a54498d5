package app.friday.core.garden

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import app.friday.core.config.DaySlot
import app.friday.core.config.HubSpotsTokens
import app.friday.core.designsystem.art.ThemeArt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The picture a Peek is made of, and the recoloured pieces of its kit.
 */
class PeekGarden internal constructor(
    val art: String,
    val spots: HubSpotsTokens,
    val light: KitLight,
    val source: PeekArtSource,
    override val kit: Map<KitPiece, ImageBitmap>,
    private val tinted: MutableMap<String, ImageBitmap>,
) : GardenKit {

    override val filter: ColorFilter? = kitFilter(light)

    /**
     * This Peek's own recolours are looked up before the shared cache.
     */
    override fun tint(key: String): ImageBitmap? = tinted[key] ?: ThemeArt.cachedTint(key)

    /**
     * Recolours [piece] to [colour] off the main thread and keeps the result, unless
     * it is already kept.
     */
    internal suspend fun recolour(piece: KitPiece, colour: Color) {
        val key = tintKey(piece, colour)
        // Already found in either cache: no second recolour.
        if (tint(key) != null) return

        // No such piece in the kit: nothing to recolour.
        val src = kit[piece] ?: return
        // Recolouring is CPU work, so it runs on Default rather than IO.
        val out = withContext(Dispatchers.Default) { recoloured(src, colour) }
        // Kept in the shared cache and in this Peek's map, so tint finds it either way.
        ThemeArt.keepTint(key, out)
        tinted[key] = out
    }

    companion object {

        /**
         * The slot whose place is shown: WindDown uses Night's.
         */
        fun placeSlot(slot: DaySlot): DaySlot =
            if (slot == DaySlot.WindDown) DaySlot.Night else slot
    }
}
