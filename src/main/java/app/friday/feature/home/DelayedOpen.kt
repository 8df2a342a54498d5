package app.friday.feature.home

import kotlinx.coroutines.delay

/**
 * Waits [ms] milliseconds, then runs [open].
 */
internal suspend fun delayedOpen(
    ms: Long,
    open: () -> Unit,
) {
    // If the coroutine is cancelled during the delay, open never runs.
    delay(ms)
    open()
}
