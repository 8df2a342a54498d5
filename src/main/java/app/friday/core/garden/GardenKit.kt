package app.friday.core.garden

import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap

interface GardenKit {
    val filter: ColorFilter?
    val kit: Map<KitPiece, ImageBitmap>
    /**
     * The recoloured texture kept under [key], or null while it has not been made.
     */
    fun tint(key: String): ImageBitmap?
}
