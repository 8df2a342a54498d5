package app.friday.feature.drawer

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Handles one gesture on the popup layer: consumes the first down (consumed or
 * not) and every change of that pointer while it stays pressed, then consumes
 * the release and calls [onDismiss]. If the pointer disappears from the event
 * without a release, nothing is dismissed.
 */
internal suspend fun AwaitPointerEventScope.detectTapDismiss(
    onDismiss: () -> Unit,
) {
    // Already-consumed downs still count, so a tap that a child handled still starts the dismiss
    // gesture.
    val down = awaitFirstDown(requireUnconsumed = false)
    down.consume()
    var thisEvent: PointerInputChange? = null
    do {
        val event: PointerEvent = awaitPointerEvent()
        thisEvent = event.changes.firstOrNull { it.id == down.id }
        // Stops on release or when the pointer is gone from the event.
        if (thisEvent == null || !thisEvent.pressed) break
        thisEvent.consume()
    } while (true)
    thisEvent?.consume()
    // A non-null change here is always a release; a pointer that vanished leaves null and
    // dismisses nothing.
    if (thisEvent != null) onDismiss()
}
