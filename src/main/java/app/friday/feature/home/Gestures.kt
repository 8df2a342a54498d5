package app.friday.feature.home

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * Calls [onLongPress] once a press has been held for [timeoutMs] without lifting, being consumed
 * or moving further than the touch slop, then waits for every pointer to lift.
 */
fun Modifier.onLongPress(timeoutMs: Long, onLongPress: () -> Unit): Modifier =
    pointerInput(timeoutMs) {
        awaitEachGesture {
            val down = awaitFirstDown()
            val fatal = viewConfiguration.touchSlop

            // withTimeoutOrNull yields null only on timeout; an early return yields Unit, so ==
            // null means the press outlived timeoutMs.
            val alive = withTimeoutOrNull(timeoutMs) {
                while (true) {
                    val event = awaitPointerEvent()
                    val tracked = event.changes.firstOrNull { it.id == down.id }
                    if (tracked == null ||
                        !tracked.pressed ||
                        tracked.isConsumed ||
                        (tracked.position - down.position).getDistance() > fatal
                    ) return@withTimeoutOrNull
                }
            } == null

            // True only when the timeout passed before the press was cancelled.
            if (!alive) return@awaitEachGesture

            // Swallow the rest of the gesture until all pointers are up.
            onLongPress()
            var event = awaitPointerEvent()
            while (event.changes.any { it.pressed }) event = awaitPointerEvent()
        }
    }

/**
 * Limits the distance between the two presses, not the releases.
 */
private val DoubleTapSlop = 100.dp

/**
 * Calls [onDoubleTap] when two taps, each released within [maxTapMs], land close together and
 * within the platform's double-tap timing window.
 */
fun Modifier.onDoubleTap(maxTapMs: Long, onDoubleTap: () -> Unit): Modifier =
    pointerInput(maxTapMs) {
        val maxGap = DoubleTapSlop.toPx()
        awaitEachGesture {
            val first = awaitFirstDown()
            val firstUp = withTimeoutOrNull(maxTapMs) { awaitTapUp(first) } ?: return@awaitEachGesture

            // This window starts at the first release, not the first press.
            val second = withTimeoutOrNull(viewConfiguration.doubleTapTimeoutMillis) {
                awaitFirstDown()
            } ?: return@awaitEachGesture

            // Measured from the first release to the second press; a first up at 1000 and second
            // down at 1030 fails a 40 ms minimum.
            val spacing = second.uptimeMillis - firstUp.uptimeMillis
            if (spacing < viewConfiguration.doubleTapMinTimeMillis ||
                (second.position - first.position).getDistance() > maxGap
            ) return@awaitEachGesture

            // The second tap must also lift within maxTapMs, unconsumed and inside the slop, or
            // nothing fires.
            if (withTimeoutOrNull(maxTapMs) { awaitTapUp(second) } != null) onDoubleTap()
        }
    }

/**
 * Waits for [down] to lift; returns null if it is lost, consumed or moves past the touch slop.
 */
private suspend fun AwaitPointerEventScope.awaitTapUp(down: PointerInputChange): PointerInputChange? {
    val slop = viewConfiguration.touchSlop
    while (true) {
        val event = awaitPointerEvent()
        val tracked = event.changes.firstOrNull { it.id == down.id } ?: return null
        // Checked before the pressed test, so a consumed or drifted release never counts as a tap.
        if (tracked.isConsumed || (tracked.position - down.position).getDistance() > slop) return null
        if (!tracked.pressed) return tracked
    }
}
