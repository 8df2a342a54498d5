package app.friday.feature.lock

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The hold gesture's start, the same step the emergency sheet takes on a press: only a valid reason
 * with no hold running and no grant yet starts the fill, which grants once it completes.
 */
internal fun startHold(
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
) {
    if (!valid || job.value?.isActive == true || progress.floatValue >= 1f) return
    // The field loses focus and the keyboard hides before the fill starts.
    focus.clearFocus()
    keyboard?.hide()
    hold.start(nowMillis())
    job.value = scope.launch {
        while (true) {
            val now = nowMillis()
            progress.floatValue = hold.progress(now)
            currentProgress.value(progress.floatValue)
            if (hold.complete(now)) {
                currentGrant.value(currentReason.value)
                break
            }
            withFrameNanos { }
        }
    }
}

/**
 * The hold gesture's end: an unfinished hold is cancelled, its bar reset, and the fraction it reached
 * reported; after the grant (progress 1) a release changes nothing.
 */
internal fun stopHold(
    hold: EmergencyHold,
    progress: MutableFloatState,
    job: MutableState<Job?>,
    currentProgress: State<(Float) -> Unit>,
    currentHoldCancel: State<(Float) -> Unit>,
) {
    if (progress.floatValue >= 1f) return
    val releasedAt = progress.floatValue
    val wasRunning = job.value?.isActive == true && releasedAt > 0f
    job.value?.cancel()
    job.value = null
    hold.cancel()
    progress.floatValue = 0f
    currentProgress.value(0f)
    if (wasRunning) currentHoldCancel.value(releasedAt)
}
