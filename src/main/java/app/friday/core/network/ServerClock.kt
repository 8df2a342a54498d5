package app.friday.core.network

import android.os.SystemClock
import java.time.Instant

/**
 * The server's notion of "now", read off the response `Date` headers.
 *
 * The clock is anchored to elapsed realtime: after an observation it keeps ticking forward at the
 * device's rate from the last recorded server time.
 */
class ServerClock(private val elapsed: () -> Long = SystemClock::elapsedRealtime) {

    private class Anchor(val serverMs: Long, val elapsedMs: Long)

    @Volatile
    private var anchor: Anchor? = null

    /** Pin the current server time against the current elapsed time. */
    fun record(serverMs: Long) {
        anchor = Anchor(serverMs, elapsed())
    }

    /**
     * The server's notion of now, or null before any server time has been recorded.
     */
    fun now(): Instant? {
        // Read the anchor once so both fields come from the same record() even if another thread
        // replaces it.
        val anchor = this.anchor ?: return null
        val sinceAnchor = elapsed() - anchor.elapsedMs
        // Example: server time 1,000,000 recorded at elapsed 5,000; at elapsed 7,500 this returns
        // 1,002,500.
        return Instant.ofEpochMilli(anchor.serverMs + sinceAnchor)
    }
}
