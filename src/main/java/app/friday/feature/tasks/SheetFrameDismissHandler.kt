/*
 * Pointer input handler that runs detectTapGestures on its element and calls the supplied
 * onDismiss callback each time a tap completes.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class SheetFrameDismissHandler(
    private val onDismiss: () -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { onDismiss() })
    }
}
