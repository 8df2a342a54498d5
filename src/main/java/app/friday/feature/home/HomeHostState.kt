package app.friday.feature.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState

import app.friday.core.launcher.HomeReset
import app.friday.core.launcher.HomeResets

internal const val LOCK_PROMPT_MS = 8_000L
private const val REF_HOLD_MS = 4_000L

@Composable
internal fun rememberHomeHostState(): HomeHostState {
    val scope = rememberCoroutineScope()
    return remember(scope) { HomeHostState(scope) }
}

// Collects home resets: an instant reset notifies before the host resets,
// an animated one only after the host has finished resetting.
@Composable
internal fun HomeResetEffect(
    resets: HomeResets,
    host: HomeHostState,
    onResetToHome: (clearSearch: Boolean) -> Unit,
) {
    // Read through state so the long-running collector always calls the latest callback without
    // restarting the collection.
    val onReset = rememberUpdatedState(onResetToHome)
    LaunchedEffect(resets, host) {
        resets.events.collect { reset ->
            val animated = reset == HomeReset.Animated
            // Instant resets pass clearSearch false before the host resets. Animated ones pass
            // true only after it finishes.
            if (!animated) onReset.value(false)
            host.reset(animated)
            if (animated) onReset.value(true)
        }
    }
}
