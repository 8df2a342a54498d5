package app.friday.feature.home

/**
 * Copy for the focus card.
 *
 * - [line] — "Math till 10:05." — a session under way and the time it ends.
 * - [soon] — "Math at 09:45." — a session yet to start and the time it begins.
 *
 * The time is joined with non-breaking spaces so it never wraps apart from its word.
 */
object HomeFocusCopy {
    private const val NBSP = '\u00A0'
    const val LEAD = "Block time."
    const val LEAD_SOON = "Up next."
    const val START_FOCUS = "Start focus"

    /**
     * Spaces inside end are made non-breaking too, so an end like "10:05 AM" stays joined to
     * "till".
     */
    fun line(
        task: String,
        end: String,
    ): String = "$task till$NBSP${end.replace(' ', NBSP)}."

    fun soon(
        task: String,
        start: String,
    ): String = "$task at$NBSP${start.replace(' ', NBSP)}."
}
