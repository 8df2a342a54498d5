package app.friday.feature.goals

import java.time.LocalDate

/** One journal day: its tally and task rows. */
data class JournalDay(
    val day: LocalDate,
    val tally: DayTally,
    val rows: List<JournalRow>,
    val today: Boolean,
)
