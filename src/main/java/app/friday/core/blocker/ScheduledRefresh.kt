package app.friday.core.blocker

import java.time.Instant
import kotlinx.coroutines.delay

/**
 * Sleeps until [next] (an absolute instant from the engine) and refreshes. The delay is measured
 * against the engine's clock and clamped to at least 1 ms, so a boundary that has already passed
 * refreshes right away.
 */
class ScheduledRefresh(
    private val next: Instant,
    private val engine: BlockerEngine,
) {
    suspend fun await() {
        // Example: next 500 ms after now waits 500 ms; next 2 s ago waits 1 ms. Computed once
        // only.
        val ms = (next.toEpochMilli() - engine.time.now().toEpochMilli()).coerceAtLeast(1)
        delay(ms)
        engine.refresh()
    }
}
