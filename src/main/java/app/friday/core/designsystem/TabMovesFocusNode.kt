/*
 * Catches Tab before the focused widget sees it and moves focus through the composition's focus
 * manager; Shift picks the previous target.
 */
package app.friday.core.designsystem

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyInputModifierNode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalFocusManager

internal class TabMovesFocusNode : Modifier.Node(), KeyInputModifierNode, CompositionLocalConsumerModifierNode {
    override fun onPreKeyEvent(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // Tab held with Ctrl or Alt falls through untouched, so those shortcuts still reach other
        // handlers.
        if (native.keyCode != android.view.KeyEvent.KEYCODE_TAB || native.isCtrlPressed || native.isAltPressed) return false
        if (event.type == KeyEventType.KeyDown) {
            currentValueOf(LocalFocusManager).moveFocus(
                if (native.isShiftPressed) FocusDirection.Previous else FocusDirection.Next,
            )
        }
        return true
    }

    /**
     * Returning false passes every later key event on to other handlers.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean = false
}
