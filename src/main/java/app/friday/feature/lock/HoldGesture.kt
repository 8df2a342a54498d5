/*
 * Runs one press of the emergency hold inside a pointer-input block. The hold starts as soon as
 * the finger lands. Each later pointer event is then checked until the press is no longer a still,
 * single, unconsumed touch. A finally block then stops the hold, even if the coroutine is
 * cancelled. The hold, job and progress state are shared with startHold and stopHold.
 */
package app.friday.feature.lock

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The press itself: starts the hold on the first press and stops it once the press lifts, moves past the touch
 * slop, is consumed, or a second finger comes down.
 */
internal suspend fun AwaitPointerEventScope.awaitHoldGesture(
    valid: Boolean,
    focus: FocusManager,
    keyboard: SoftwareKeyboardController?,
    hold: EmergencyHold,
    nowMillis: () -> Long,
    scope: CoroutineScope,
    job: MutableState<Job?>,
    progress: MutableFloatState,
    currentProgress: State<(Float) -> Unit>,
    currentGrant: State<(String) -> Unit>,
    currentReason: State<String>,
    currentHoldCancel: State<(Float) -> Unit>,
) {
    val down = awaitFirstDown()
    startHold(valid, focus, keyboard, hold, nowMillis, scope, job, progress, currentProgress, currentGrant, currentReason)
    try {
        while (true) {
            val event = awaitPointerEvent()
            // Matching on the first pointer's id keeps a second finger from standing in for it.
            val change = event.changes.firstOrNull { it.id == down.id }
            val travel = change?.let { (it.position - down.position).getDistance() } ?: 0f
            val multiTouch = event.changes.count { it.pressed } > 1
            val consumed = change?.isConsumed ?: false
            val slop = viewConfiguration.touchSlop
            // For example, with an 8 px slop, drifting 10 px ends the hold while still pressed.
            val still = change != null && change.pressed && !multiTouch && !consumed && travel <= slop
            if (!still) break
        }
    } finally {
        stopHold(hold, progress, job, currentProgress, currentHoldCancel)
    }
}
