/*
 * Waits for a pointer press, seen in the Initial pass even if already consumed, then calls
 * onPickerClose on the given actions.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

private suspend fun AwaitPointerEventScope.awaitPickerClose(actions: SheetActions) {
    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    actions.onPickerClose()
}
