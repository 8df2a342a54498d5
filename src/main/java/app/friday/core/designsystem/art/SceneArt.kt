package app.friday.core.designsystem.art

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap

/**
 * heightFor keeps the source aspect: 1080 by 1920 at width 540 gives 960.
 */
class SceneArt(
    val id: String,
    val painting: ImageBitmap,
    val sky: Color,
    val sourceWidth: Int,
    val sourceHeight: Int,
    val wind: ImageBitmap? = null,
    val crest: ImageBitmap? = null,
    val tuft: ImageBitmap? = null,
    val blades: ImageBitmap? = null,
    val clouds: ImageBitmap? = null,
    val ground: Color? = null,
    val parts: SceneParts = SceneParts(),
    // The width the art was asked for; defaults to the painting's own width.
    val askedWidth: Int = painting.width,
) {
    /** The height the art will occupy at the given width. */
    fun heightFor(width: Float): Float = sourceHeight * width / sourceWidth

}
