package app.friday.feature.focus.page

import androidx.compose.ui.graphics.ImageBitmap

/** The Focus band's picture in three pieces: the plate, the body and the tail. */
class FocusBandArt(val plate: ImageBitmap?, val body: ImageBitmap?, val tail: ImageBitmap?) {
    /**
     * Empty, so extension functions can be declared on FocusBandArt.Companion.
     */
    companion object
}
