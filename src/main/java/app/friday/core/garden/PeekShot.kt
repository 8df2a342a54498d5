package app.friday.core.garden

import androidx.compose.ui.graphics.ImageBitmap

/**
 * A frame paired with the bitmap to draw in it.
 */
internal data class PeekShot(val frame: PeekFrame, val image: ImageBitmap)
