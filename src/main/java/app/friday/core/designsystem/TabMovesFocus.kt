package app.friday.core.designsystem

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

/**
 * Makes Tab step to the next focus target (Shift+Tab to the previous), while leaving other
 * keys on the focused widget. Focus moves on key-down; both halves of the Tab press are
 * consumed so nothing else sees them.
 */
internal object TabMovesFocus : ModifierNodeElement<TabMovesFocusNode>() {
    override fun create(): TabMovesFocusNode = TabMovesFocusNode()

    /**
     * Nothing to update because the node holds no parameters.
     */
    override fun update(node: TabMovesFocusNode) = Unit

    override fun InspectorInfo.inspectableProperties() { name = "tabMovesFocus" }

    /**
     * Equality by identity lets Compose reuse the node across recompositions.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = javaClass.hashCode()
}
