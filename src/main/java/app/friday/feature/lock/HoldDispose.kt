package app.friday.feature.lock

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.Job

/**
 * The hold's teardown: cancels the running job, clears the hold and empties the bar.
 */
internal class HoldDispose(
    private val hold: EmergencyHold,
    private val job: MutableState<Job?>,
    private val currentProgress: State<(Float) -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        job.value?.cancel()
        hold.cancel()
        // Reports zero so the bar is not left part-filled after teardown.
        currentProgress.value(0f)
    }
}
