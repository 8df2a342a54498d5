package app.friday.feature.hub

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap

import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneFade
import app.friday.core.designsystem.art.ThemeArt
import app.friday.core.garden.KitPiece

/**
 * What one garden holds: its scene, crossfading on a change, whether loading failed, the meadow
 * fur, the kit pieces and the tinted bitmaps.
 */
class GardenHolder(initial: SceneArt?, kitIds: Map<String, String>) {
    /**
     * Until the fade has a current scene, eachPainting draws nothing for this garden.
     */
    internal val fade = SceneFade(initial)

    var failed by mutableStateOf(false)

    /** The meadow. */
    var fur by mutableStateOf<ImageBitmap?>(null)

    /**
     * The rest of the kit, held by [KitPiece]. Seeded from the textures already cached for the
     * given ids; a piece with no id or no cached texture is left out.
     */
    val kit = mutableStateMapOf<KitPiece, ImageBitmap>().apply {
        // Only pieces with both an id in kitIds and an already cached texture are seeded. Others
        // stay absent until put later, and that put updates readers of this state map.
        KitPiece.entries.forEach { piece -> kitIds[piece.id]?.let { ThemeArt.cachedTexture(it)?.let { b -> put(piece, b) } } }
    }

    /** Tinted bitmaps by id. */
    val tinted = mutableStateMapOf<String, ImageBitmap>()
}
