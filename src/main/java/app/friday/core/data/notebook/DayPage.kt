package app.friday.core.data.notebook

import java.time.LocalDate

/**
 * One local calendar day's page, also the blank page of a day with nothing saved yet. [face] is the
 * work face wire (null on a fresh page); [lines] are the structured answers kept for the day; [exists] is
 * whether a page record is kept; [done]/[of] are what was finished out of what was on the list.
 */
data class DayPage(
    val day: LocalDate,
    val weekday: String,
    val face: String? = null,
    val status: DayStatus = DayStatus.None,
    val lines: List<PageLine> = emptyList(),
    val yourText: String = "",
    val exists: Boolean = false,
    val done: Int? = null,
    val of: Int? = null,
)
