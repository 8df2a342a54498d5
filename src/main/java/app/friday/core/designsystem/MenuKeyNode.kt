/*
 * Runs a menu callback when the Menu key, or F10 with Shift held, is released on a focused
 * element. The key-down is consumed and recorded; the matching key-up fires the callback only if
 * that press was recorded, and losing focus drops every record.
 */
package app.friday.core.designsystem

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyInputModifierNode
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

internal class MenuKeyNode(var onMenu: () -> Unit) : Modifier.Node(), KeyInputModifierNode, FocusEventModifierNode {

    private val presses = KeyPresses()

    override fun onKeyEvent(event: KeyEvent): Boolean = when (event.type) {
        KeyEventType.KeyDown -> {
            // Shift is checked only on key-down, so releasing Shift before F10 still fires the
            // menu on key-up.
            val handled = KeyRules.opensMenu(event.key.nativeKeyCode, event.isShiftPressed)
            if (handled) presses.down(event.key.nativeKeyCode)
            handled
        }
        KeyEventType.KeyUp -> {
            val consumed = presses.up(event.key.nativeKeyCode)
            if (consumed) onMenu()
            consumed
        }
        else -> false
    }

    override fun onPreKeyEvent(event: KeyEvent): Boolean = false

    override fun onFocusEvent(focusState: FocusState) {
        if (!focusState.hasFocus) presses.clear()
    }
}
