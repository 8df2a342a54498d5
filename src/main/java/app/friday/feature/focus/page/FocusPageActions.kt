package app.friday.feature.focus.page

import app.friday.core.data.prefs.FocusLevel
import java.time.LocalDate

/** What the Focus page's taps do. */
class FocusPageActions(
    val onBack: () -> Unit,
    val onView: (FocusView) -> Unit,
    val onSelect: (LocalDate) -> Unit,
    val onLevel: (FocusLevel) -> Unit,
    val onStartFocus: () -> Unit,
)
