/*
 * Resets search on every emitted value, whatever it is: it clears the search flag and Compose
 * focus, then hides the keyboard, so the caller's upstream decides which events arrive.
 */
package app.friday.feature.drawer

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.flow.FlowCollector

/** Clears search focus and hides the keyboard once the drawer closes. */
internal class SearchFocusCollector(
    private val state: DrawerContentState,
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        state.searchFocused = false
        focusManager.clearFocus()
        // With no keyboard controller there is nothing to hide.
        keyboard?.hide()
    }
}
