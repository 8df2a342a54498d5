package app.friday.feature.hub

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Consumes Enter and numpad Enter and calls [onEnter] once on key down, ignoring auto-repeat.
 * With a null [onEnter] every key passes through.
 */
internal class EnterKeyFilter(private val onEnter: (() -> Unit)?) : (KeyEvent) -> Boolean {
    override fun invoke(e: KeyEvent): Boolean {
        val enter = e.key == Key.Enter || e.key == Key.NumPadEnter
        if (!enter || onEnter == null) return false
        // Key up and auto-repeat events are still consumed below, so a held or released Enter
        // never calls onEnter again.
        if (e.type == KeyEventType.KeyDown && e.nativeKeyEvent.repeatCount == 0) onEnter()
        return true
    }
}
