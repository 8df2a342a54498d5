package app.friday.core.focus

import java.time.LocalDate

/**
 * A week's account: its days and the totals over them.
 */
data class FocusWeek(
    val days: List<FocusDay>,
    val minutes: Int,
    val sessions: Int,
) {
    /**
     * Throws on empty days; week() always builds seven, Monday to Sunday.
     */
    val start: LocalDate get() = days.first().date
    val end: LocalDate get() = days.last().date
}
