package app.friday.feature.hub

import android.content.res.AssetManager
import androidx.compose.ui.graphics.ImageBitmap
import app.friday.core.designsystem.art.SceneArt
import app.friday.core.designsystem.art.SceneParts
import app.friday.core.designsystem.art.SceneSlot
import app.friday.core.designsystem.art.ThemeArt

/**
 * The loaders the garden's art is made from. Both default to [ThemeArt]'s: the scene
 * in the hub's slot, and the texture.
 */
class GardenArtSource(
    val scene: suspend (AssetManager, String, Int, SceneParts) -> SceneArt? =
        { assets, id, width, parts -> ThemeArt.scene(assets, id, width, SceneSlot.Hub, parts) },
    val texture: suspend (AssetManager, String) -> ImageBitmap? =
        { assets, id -> ThemeArt.texture(assets, id) },
)
