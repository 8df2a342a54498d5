package app.friday.feature.screentime

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/** Pointer handler for the block sheet that consumes taps without doing anything with them. */
internal val BlockSheetTapHandler: PointerInputEventHandler = PointerInputEventHandler {
    // Consuming taps here keeps them from passing through the sheet.
    detectTapGestures(onTap = { /* swallow the tap */ })
}
