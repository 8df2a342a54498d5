package app.friday.feature.focus.screen

/**
 * The same press-and-hold, for a key. Nothing happens on the press; it happens when the hold
 * completes, or not at all if the key lets go first.
 *
 * Kept out of the Activity so the rule sits next to [HoldTimer] it leans on.
 */
class KeyHold(private val holdMs: Long) {

    private var timer: HoldTimer? = null
    private var key = 0
    private var fired = false

    /** Is a key being held right now? */
    val holding: Boolean get() = timer != null && !fired

    /**
     * A key went down. Returns true if it begins a hold; auto-repeats and presses while a hold
     * is already running are ignored.
     */
    fun down(code: Int, repeat: Int, now: Long): Boolean {
        // Auto-repeats arrive while the key stays down. A new HoldTimer per hold means each hold
        // starts from zero.
        if (repeat > 0 || timer != null) return false
        timer = HoldTimer(holdMs).also { it.press(now) }
        key = code
        fired = false
        return true
    }

    /** How far along the hold is, 0..1. */
    fun progress(now: Long): Float = timer?.progress(now) ?: 0f

    /** Fire once, when the hold has completed. */
    fun fire(now: Long): Boolean {
        val running = timer?.takeUnless { fired } ?: return false
        if (!running.fire(now)) return false
        fired = true
        return true
    }

    /**
     * A key came up. Pass [code] to release only that key; a release of another key while a
     * hold runs is ignored.
     *
     * True if a hold was running and is now abandoned.
     */
    fun release(code: Int? = null): Boolean {
        // With no hold running, any code clears; a null code always clears.
        if (code != null && timer != null && code != key) return false
        // Read before clearing, so a hold that already fired reports false rather than abandoned.
        val cancelled = holding
        timer = null
        fired = false
        return cancelled
    }
}
