package app.friday.feature.focus.screen

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize

/**
 * The bitmaps the focus screen draws, keyed by [key]: the plate and its
 * placement, one body per face, and the tail. [plateSize] and [herSize]
 * default to the pixel sizes of the plate and the tail.
 */
class FocusArt(
    val key: FocusArtKey,
    val plate: ImageBitmap,
    val plateLeft: Float,
    val plateScale: Float,
    val plateX: Int,
    val bodies: Map<FocusFace, ImageBitmap>,
    val tail: ImageBitmap,
    val plateTop: Float = 0f,
    val plateY: Int = 0,
    val plateSize: IntSize = IntSize(plate.width, plate.height),
    val herSize: IntSize = IntSize(tail.width, tail.height),
)
