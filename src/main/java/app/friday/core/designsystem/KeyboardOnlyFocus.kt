package app.friday.core.designsystem

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

/**
 * Keeps a row out of focus traversal while the input mode is touch; in keyboard mode the row
 * focuses as normal.
 */
internal object KeyboardOnlyFocus : ModifierNodeElement<KeyboardOnlyFocusNode>() {
    override fun create() = KeyboardOnlyFocusNode()
    /**
     * There are no parameters, so an existing node has nothing to take.
     */
    override fun update(node: KeyboardOnlyFocusNode) = Unit
    override fun InspectorInfo.inspectableProperties() {
        name = "keyboardOnlyFocus"
    }

    // Stateless, so only the single instance is equal to itself.
    override fun equals(other: Any?): Boolean = other === this
    /**
     * Consistent with the identity-based equals.
     */
    override fun hashCode(): Int = javaClass.hashCode()
}
