package app.friday.feature.notebook

import androidx.compose.ui.unit.Dp

/** What the day page is handed instead of a whole Notebook: the top of
 *  its writing surface and the callback that stops writing. */
class DayPane internal constructor(val top: Dp, val onStopWriting: () -> Unit)
