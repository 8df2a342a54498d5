/*
 * Decides whether a row may take focus from the current input mode, refusing focus in touch mode.
 */
package app.friday.core.designsystem

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusPropertiesModifierNode
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalInputModeManager

/**
 * [androidx.compose.ui.focus.FocusProperties.canFocus] mirrored to the input mode: the row can't
 * take focus in [InputMode.Touch].
 */
internal class KeyboardOnlyFocusNode :
    Modifier.Node(),
    FocusPropertiesModifierNode,
    CompositionLocalConsumerModifierNode {
    override fun applyFocusProperties(focusProperties: FocusProperties) {
        // Reading the mode through currentValueOf gets the composition local at this node's
        // position; any mode other than Touch, such as Keyboard, leaves the row focusable.
        focusProperties.canFocus = currentValueOf(LocalInputModeManager).inputMode != InputMode.Touch
    }
}
