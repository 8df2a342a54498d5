package app.friday.domain.plan

import java.time.LocalDate

/**
 * What the card renders (pure data). [version] is the card's version key.
 */
data class PlanCard(
    val day: LocalDate,
    /** The card's version key. */
    val version: Int = 0,
    val header: String = "",
    val meta: String = "",
    /** The goal ring's focus minutes. */
    val totalFocusMin: Int = 0,
    val rows: List<PlanRow> = emptyList(),
    val anytime: List<AnytimeChip> = emptyList(),
    /** Count for the "+N more anytime" label (0 = no overflow). */
    val anytimeMore: Int = 0,
    val todoChanges: List<TodoChange> = emptyList(),
    val calendar: CalendarState? = null,
    /** The muted note shown with the calendar state. */
    val calendarNote: String? = null,
    /** Empty-day copy: why there are no rows. */
    val emptyNote: String? = null,
    /** Optional header stamp. */
    val label: String? = null,
) {
    /** Rows that are blocks. */
    val blocks: List<PlanRow> get() = rows.filter { it.block }
}
