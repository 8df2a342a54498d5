package app.friday.feature.home

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/**
 * Clears the host's lock prompt when the host pauses or the effect is disposed.
 */
internal class HostPauseLockEffect(
    private val scope: LifecycleResumePauseEffectScope,
    private val hostState: HomeHostState,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Null clears the prompt, so no lock prompt survives a pause or a dispose.
        hostState.showLockPrompt(null)
    }
}
