package app.friday.feature.tasks

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color

/**
 * Rings flying out from the rail focus button's live position. [start] does
 * nothing while the rail button has not been laid out yet.
 */
class RingFlight {
    /** The rail focus button's bounds. */
    var button: Rect? = null

    /** Non-null while rings stream from the button; the read triggers recomposition. */
    var from: Rect? by mutableStateOf(null)
        private set
    var count by mutableIntStateOf(1)
        private set

    /** Explicit celebration accent, or null when none was given. */
    var accent: Color? by mutableStateOf(null)
        private set

    /** Bumps once per flight. */
    var serial by mutableIntStateOf(0)
        private set

    var landing: Rect? by mutableStateOf(null)

    val active: Boolean
        get() = from != null

    /** Reduced motion skips the flight. */
    fun start(count: Int, reduced: Boolean, accent: Color? = null) {
        val place = button ?: return
        // Either early return leaves a running flight untouched.
        if (reduced) return
        this.count = count
        this.accent = accent
        // Drops the previous flight's landing.
        landing = null
        // Set last, so anything that sees the flight active already finds this flight's count and
        // accent.
        from = place
        // Bumps even when a flight is already running, so a restart still counts as a new flight.
        serial += 1
    }

    fun end() {
        from = null
        landing = null
    }
}
