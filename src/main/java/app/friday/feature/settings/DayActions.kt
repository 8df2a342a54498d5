package app.friday.feature.settings

import java.time.LocalTime

/** Callbacks the "Your day" card fires typed times and notes through. */
data class DayActions(
    val onWake: (LocalTime) -> Unit,
    val onWindDown: (LocalTime) -> Unit,
    val onNotes: (String) -> Unit,
)
