package app.friday.core.garden

import android.content.res.AssetManager
import androidx.compose.ui.graphics.ImageBitmap
import app.friday.core.designsystem.art.ThemeArt

/**
 * Where a Peek gets its pictures from: the square crop of the art and the texture
 * the room stands on.
 */
class PeekArtSource(
    val crop: suspend (AssetManager, String, PlateBox, Int) -> ImageBitmap? =
        PeekArt::crop,
    val texture: suspend (AssetManager, String) -> ImageBitmap? = { assets, id ->
        ThemeArt.texture(assets, id)
    },
)
