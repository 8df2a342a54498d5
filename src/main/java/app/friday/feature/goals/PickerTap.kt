package app.friday.feature.goals

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Closes the picker on any down. Watches in the Initial pass and does
 * not require the down to be unconsumed.
 */
private suspend fun AwaitPointerEventScope.awaitPickerTap(
    actions: GoalSheetActions,
) {
    // The Initial pass sees the down before children do, so taps on consuming children still close
    // the picker.
    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    actions.onPickerClose()
}
