package app.friday.feature.hub

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

/** Nothing needs undoing when the hub pauses or leaves composition. */
fun LifecycleResumePauseEffectScope.onPauseOrDispose(): LifecyclePauseOrDisposeEffectResult =
    onPauseOrDispose { }
