/*
 * Forwards each tap in a pointer-input region to a no-argument callback, dropping the tap
 * position.
 */
package app.friday.feature.drawer

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** A [PointerInputEventHandler] that calls [onBandTap] on each tap. */
internal class BandTapHandler(
    private val onBandTap: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only onTap is set, so long presses and double taps never reach onBandTap.
        detectTapGestures(onTap = { onBandTap() })
    }
}
