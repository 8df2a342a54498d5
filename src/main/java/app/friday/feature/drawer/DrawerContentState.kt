package app.friday.feature.drawer

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.placeCursorAtEnd
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.friday.core.model.AppKey

/** The drawer body's interaction state. */
class DrawerContentState {
    var open by mutableStateOf(false)

    var settledOpen by mutableStateOf(true)

    /** The app popup that is open, if any. */
    var popup: PopupState? by mutableStateOf(null)
        internal set

    /** The app the unblock prompt is shown for. */
    var prompt: AppKey? by mutableStateOf(null)
        internal set

    /** The app the Ask screen is shown for. */
    var ask: AppKey? by mutableStateOf(null)

    /** Whether the search field is focused. */
    var searchFocused by mutableStateOf(false)
        internal set

    /** The letter being fast-scrolled to, if any. */
    var scrubLetter: Char? by mutableStateOf(null)
        internal set

    /** A transient message shown in the footer. */
    var footerMessage: String? by mutableStateOf(null)
        private set

    /** Bumped per flash, so a repeat of the same message still counts as a new one. */
    var footerSerial by mutableIntStateOf(0)
        private set

    /** Whether the list rests at the top. */
    var listAtTop by mutableStateOf(true)
        internal set

    /** Bumped per keystroke by [typeAhead]. */
    internal var typedSerial by mutableIntStateOf(0)
        private set

    /** The typed search query. */
    val search = TextFieldState()
    /**
     * Search counts as active while focused even with no text typed.
     */
    inline val searchActive get() = search.text.isNotEmpty() || searchFocused

    /** Whether a popup is open. */
    val popupOpen: Boolean get() = popup != null

    /** Appends a character to the search field and moves the cursor to the end. */
    fun typeAhead(c: Char) {
        search.edit { append(c); placeCursorAtEnd() }
        // The serial lets observers see each keystroke, even one that types the same character
        // again.
        typedSerial++
    }

    /** Shows a message briefly in the footer. */
    fun flash(text: String) {
        footerMessage = text
        footerSerial++
    }

    /** Clears the footer message. */
    internal fun clearFooter() {
        // The serial is left alone, so clearing is never mistaken for a new flash.
        footerMessage = null
    }

    /** Dismisses the popup. */
    fun dismissPopup() {
        popup = null
    }

    /** Clears the search text if there is any, otherwise clears the focus. */
    fun backFromSearch(clearFocus: () -> Unit) {
        // A first back press empties the query and a second one drops focus.
        if (search.text.isNotEmpty()) search.clearText() else clearFocus()
    }

    /**
     * Leaves open, settledOpen, searchFocused, listAtTop and both serials as they are; focus is
     * not cleared here.
     */
    fun reset() {
        search.clearText()
        popup = null
        prompt = null
        ask = null
        scrubLetter = null
        footerMessage = null
    }
}
