package app.friday.feature.focus.screen

import kotlin.ranges.coerceIn

/**
 * A press-and-hold that has to run its full course before it answers. Releasing early cancels
 * it, so a tap never fires anything, and releasing restarts it from zero.
 *
 * Pure state, handed the clock as a value.
 */
class HoldTimer(private val holdMs: Long) {

    private var startedAt: Long? = null
    private var fired = false

    /** Is anything being held on this handle right now? */
    val holding: Boolean get() = startedAt != null && !fired

    /** A key went down. Ignored while a press is already running. */
    fun press(now: Long) {
        // A second press while one runs keeps the original start, so key repeats can't push
        // completion back. Clearing fired lets a new press answer again.
        if (startedAt == null) {
            startedAt = now
            fired = false
        }
    }

    /** The hold let go — early or not, the handle is live again. */
    fun release() {
        startedAt = null
    }

    /** How far along the hold is, 0..1. */
    fun progress(now: Long): Float {
        val start = startedAt ?: return 0f
        // With holdMs 800, 400 ms in gives 0.5; any time past the end stays at 1.
        return ((now - start).toFloat() / holdMs).coerceIn(0f, 1f)
    }

    /**
     * Ask whether the hold has completed. True exactly ONCE per press, never twice while that
     * same key stays down.
     */
    fun fire(now: Long): Boolean {
        if (fired || progress(now) < 1f) return false
        fired = true
        return true
    }
}
