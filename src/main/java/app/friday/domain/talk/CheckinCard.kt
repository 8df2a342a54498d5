package app.friday.domain.talk

import java.time.LocalDate

/**
 * The evening check-in (or the missed one, asked about the next morning).
 * Row order is kept as given and is never re-sorted here.
 */
data class CheckinCard(
    val day: LocalDate,
    val kind: CheckinKind = CheckinKind.Evening,
    val version: Int = 0,
    val title: String = "",
    val rows: List<CheckinRow> = emptyList(),
    /** Tasks beyond the rows shown, carried as a count only. */
    val more: Int = 0,
    val done: Int = 0,
    val of: Int = 0,
    val editing: Boolean = false,
    val reasons: List<CheckinReasonChip> = emptyList(),
    val label: String? = null,
)
