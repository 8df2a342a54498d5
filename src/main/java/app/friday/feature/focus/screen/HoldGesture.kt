package app.friday.feature.focus.screen

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch

/**
 * The pointer hold. A pointer gives no frames while it is still, so a ticker
 * coroutine drives the progress. The hold lasts while the first pointer stays
 * pressed, within touch slop and alone, and the ticker is still running; on
 * every way out the ticker is cancelled.
 */
internal suspend fun AwaitPointerEventScope.holdGesture(
    holdMs: Long,
    now: () -> Long,
    scope: CoroutineScope,
    progress: State<(Float) -> Unit>,
    done: State<() -> Unit>,
) {
    val down = awaitFirstDown()
    val timer = HoldTimer(holdMs)
    // The press time is taken right after the down, so progress counts from the touch.
    timer.press(now())
    val ticker = scope.launch {
        while (true) {
            val at = now()
            progress.value(timer.progress(at))
            if (timer.fire(at)) {
                done.value()
                // The ticker ends after one fire, and the next pointer event sees it inactive and
                // ends the gesture.
                return@launch
            }
            awaitFrame()
        }
    }
    try {
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id }
            // A pointer that vanished from the event counts as moved.
            val moved = change == null ||
                (change.position - down.position).getDistance() > viewConfiguration.touchSlop
            val held = change != null &&
                change.pressed &&
                !moved &&
                event.changes.count { it.pressed } == 1 &&
                ticker.isActive
            // Returning runs the finally block, which cancels the ticker.
            if (!held) return
        }
    } finally {
        // Progress is reset unless the ticker finished by firing.
        val fired = !ticker.isActive && timer.progress(now()) >= 1f
        // Fired is read before cancelling, since afterwards isActive is false either way.
        ticker.cancel()
        if (!fired) progress.value(0f)
    }
}
