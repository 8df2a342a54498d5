package app.friday.feature.home

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * The first-run pause-or-dispose effect.
 */
internal class FirstRunPauseEffect(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    // Nothing to undo on pause or dispose.
    override fun runPauseOrOnDisposeEffect() {
    }
}
