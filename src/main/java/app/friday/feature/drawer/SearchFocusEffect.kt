package app.friday.feature.drawer

import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

/** Clears search focus and hides the keyboard whenever the drawer closes. */
internal class SearchFocusEffect(
    private val state: DrawerContentState,
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
) {
    /** Collects [state]'s open flag and clears search focus on each close. */
    suspend fun run() {
        // snapshotFlow emits the current value first, so starting closed clears focus at once;
        // equal repeated values are not re-emitted.
        val openChanged = snapshotFlow { state.open }
        FilteredOpenFlow(openChanged).collect(SearchFocusCollector(state, focusManager, keyboard))
    }
}
