package app.friday.feature.tasks

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Tracks whether the card host is open and from which toast it was started.
 */
internal class CardHost {
    private val hosting = MutableStateFlow(false)

    /** Whether the card is currently open. */
    val open: StateFlow<Boolean> = hosting.asStateFlow()

    /**
     * Serial of the toast the card was started from; `Long.MAX_VALUE` until the first start.
     */
    var since: Long = Long.MAX_VALUE
        private set

    /** Number of closes currently running through [holding]. */
    private var holds = 0

    /** Marks the card as open, started from [toastSerial]. */
    fun start(toastSerial: Long) {
        since = toastSerial
        hosting.value = true
    }

    /** Runs [close] so that calls to [closed] made during it are ignored. */
    fun holding(close: () -> Unit) {
        // A counter rather than a flag, so nested holding calls only release once the outermost
        // one finishes.
        holds++
        try {
            close()
        } finally {
            // finally restores the count even when close throws, so later closes are not ignored.
            holds--
        }
    }

    /** Ends hosting unless the close comes from [holding]. */
    fun closed(nothingOpen: Boolean) {
        // A close reported from inside holding leaves the card open.
        if (holds == 0) end(nothingOpen)
    }

    /** Clears the flag only when [nothingOpen]. */
    fun end(nothingOpen: Boolean) {
        if (hosting.value && nothingOpen) hosting.value = false
    }
}
