package app.friday.core.garden

import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap

interface GardenKit {
    val filter: ColorFilter?
    val kit: Map<KitPiece, ImageBitmap>
    /**
     * The return type is not nullable, so callers get a bitmap for every key without a null check.
     */
    fun tint(key: String): ImageBitmap
}
