package app.friday.feature.focus.page

import app.friday.core.data.prefs.FocusLevel
import app.friday.core.focus.FocusWeek
import java.time.LocalDate
import java.time.ZoneId

/** The focus page's whole UI state. */
data class FocusPageUi(
    val loaded: Boolean = false,
    val today: LocalDate = LocalDate.MIN,
    val zone: ZoneId = ZoneId.of("UTC"),
    val todayMinutes: Int = 0,
    val week: FocusWeek? = null,
    val selected: LocalDate = LocalDate.MIN,
    val rows: List<FocusRowUi> = emptyList(),
    val level: FocusLevel = FocusLevel.Nudge,
    /** Whether a strict block is running. */
    val strictRunning: Boolean = false,
    /** Whether clock times use the 24-hour format. */
    val use24Hour: Boolean = false,
    val night: Boolean = false,
)
