package app.friday.core.designsystem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The hard input freeze behind a fired gesture: [locked] stays true from [start] until its
 * window has elapsed.
 */
class TapLockout {
    /** True from [start] until its window elapses. */
    var locked by mutableStateOf(false)
        private set

    private var release: Job? = null

    /** Locks for [windowMs], cancelling any pending release from an earlier start. */
    fun start(scope: CoroutineScope, windowMs: Long) {
        locked = true
        // Cancelling the old release stops it from unlocking early; the new window runs from this
        // start.
        release?.cancel()
        release = scope.launch {
            delay(windowMs)
            locked = false
        }
    }

    /**
     * windowMs(400.7) truncates to 400 + 250 = 650; windowMs(null) gives 350 + 250 = 600.
     */
    companion object {
        /** The row animation length used when none is given. */
        const val ROW_HIGHLIGHT_MS = 350L

        /** Extra grace after the animation ends. */
        const val EXTRA_MS = 250L

        /** The lockout for a row animation of [rowHighlightMs] (or [ROW_HIGHLIGHT_MS]) plus [EXTRA_MS]. */
        fun windowMs(rowHighlightMs: Double?): Long = (rowHighlightMs?.toLong() ?: ROW_HIGHLIGHT_MS) + EXTRA_MS
    }
}
