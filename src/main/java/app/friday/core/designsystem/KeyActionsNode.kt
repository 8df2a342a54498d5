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

// Fires both actions on key-up. Shift+F10 and the Menu key map to the long-click action.
internal class KeyActionsNode(
    var onClick: (() -> Unit)?,
    var onLongClick: (() -> Unit)?,
) : Modifier.Node(), KeyInputModifierNode, FocusEventModifierNode {

    // Record only what we consume, so a stray key-up can't activate the item.
    private val presses = KeyPresses()

    override fun onKeyEvent(event: KeyEvent): Boolean {
        val key = event.key.nativeKeyCode
        return when (event.type) {
            KeyEventType.KeyDown -> {
                val action = when {
                    KeyRules.activates(key) -> onClick
                    KeyRules.opensMenu(key, event.isShiftPressed) -> onLongClick
                    else -> null
                }
                // Only a key with a non-null callback is recorded and consumed. With no onClick,
                // Space and Enter pass on to outer handlers.
                if (action != null) presses.down(key)
                action != null
            }
            KeyEventType.KeyUp -> {
                val consumed = presses.up(key)
                // Chooses by key code alone, not by Shift. Shift+F10 still runs onLongClick if
                // Shift is released before F10.
                if (consumed) {
                    (if (KeyRules.activates(key)) onClick else onLongClick)?.invoke()
                }
                consumed
            }
            else -> false
        }
    }

    // Never consumes events in the pre-dispatch pass.
    override fun onPreKeyEvent(event: KeyEvent): Boolean = false

    override fun onFocusEvent(focusState: FocusState) {
        // Focus left mid-press: forget the half-seen presses.
        if (!focusState.hasFocus) presses.clear()
    }
}
