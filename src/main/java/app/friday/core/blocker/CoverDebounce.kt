package app.friday.core.blocker

/**
 * The same key seen again inside the debounce window is skipped, unless
 * [skip] is told to let it through again.
 */
internal class CoverDebounce(private val debounceMs: () -> Long) {
    private var previous: String? = null
    private var previousAt = Long.MIN_VALUE

    fun skip(key: String, nowMs: Long, again: Boolean): Boolean {
        // With a 500 ms window, a key at 1000 then 1400 is skipped; at 1500 it passes.
        val skip = key == previous && nowMs - previousAt < debounceMs()
        if (skip && !again) return true
        previous = key
        previousAt = nowMs
        return false
    }
}
