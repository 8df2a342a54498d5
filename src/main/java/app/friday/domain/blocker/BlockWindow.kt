package app.friday.domain.blocker

import java.time.DayOfWeek

/**
 * The days and hours an app is blocked: from [startMin] to [endMin] on each of [days]. An end before
 * the start runs past midnight.
 */
data class BlockWindow(
    /** Minutes since midnight the window starts, 0..1439. */
    val startMin: Int,
    /** Minutes since midnight the window ends, 0..1439. */
    val endMin: Int,
    /** Days the window applies on. */
    val days: Set<DayOfWeek>,
) {
    init {
        require(startMin in 0 until MINUTES_PER_DAY && endMin in 0 until MINUTES_PER_DAY) {
            "Window minutes must be within one day"
        }
        // Equal minutes would give a length of zero in EditPolicy's coverage, so such a window
        // would block nothing.
        require(startMin != endMin) { "A window must have different start and end minutes" }
    }

    private companion object {
        const val MINUTES_PER_DAY = 24 * 60
    }
}
