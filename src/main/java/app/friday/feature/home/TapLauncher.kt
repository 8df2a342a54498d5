package app.friday.feature.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches a delayed open in [tapScope] for each tap.
 */
internal class TapLauncher(private val tapScope: CoroutineScope) : (Long, () -> Unit) -> Unit {
    override fun invoke(ms: Long, open: () -> Unit) {
        // Each tap gets its own job, and earlier pending opens are not cancelled.
        tapScope.launch { delayedOpen(ms, open) }
    }
}
