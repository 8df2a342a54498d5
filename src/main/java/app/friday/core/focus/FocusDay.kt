package app.friday.core.focus

import java.time.LocalDate

/** One day's focused minutes; [future] marks days that haven't come yet. */
data class FocusDay(val date: LocalDate, val minutes: Int, val future: Boolean)
