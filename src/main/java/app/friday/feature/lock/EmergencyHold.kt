package app.friday.feature.lock

/**
 * The hold's timer: how far through the hold is, and whether it has finished. The current time is passed in.
 */
internal class EmergencyHold(private val durationMs: Long) {

    private var startedAt: Long? = null

    fun start(now: Long) {
        startedAt = now
    }

    /** Clears the hold, so holding again starts from nothing. */
    fun cancel() {
        startedAt = null
    }

    fun progress(now: Long): Float {
        val started = startedAt ?: return 0f
        // Before start or after cancel this is 0. With durationMs 2000, 500 ms in gives 0.25, and
        // anything past 2000 stays 1.
        return ((now - started).toFloat() / durationMs).coerceIn(0f, 1f)
    }

    /** True if the hold has just finished; the hold is spent then, so a second firing needs a fresh hold. */
    fun complete(now: Long): Boolean {
        if (progress(now) < 1f) return false
        cancel()
        return true
    }
}
