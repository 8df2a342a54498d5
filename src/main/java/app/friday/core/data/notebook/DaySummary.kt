package app.friday.core.data.notebook

import java.time.LocalDate

/**
 * One ledger row: the shape [DayStatus], the work face the day was lived in (null when it never set
 * one), its outcome and first line, and `done`/`of` — what got finished out of what was on the list.
 */
data class DaySummary(
    val day: LocalDate,
    val weekday: String,
    val face: String? = null,
    val outcome: String? = null,
    val firstLine: String? = null,
    val status: DayStatus = DayStatus.None,
    val done: Int? = null,
    val of: Int? = null,
)
