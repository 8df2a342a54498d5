/*
 * Singleton handler whose gesture loop runs detectTapGestures with an empty onTap lambda, so each
 * recognised tap ends without any callback.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// Takes taps without acting on them.
private object TapNoOpHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = {})
    }
}
