/*
 * Supplies a modifier element that builds a ContextClickNode holding the onContext callback.
 */
package app.friday.core.designsystem

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal data class ContextClickElement(val onContext: () -> Unit) :
    ModifierNodeElement<ContextClickNode>() {

    override fun create() = ContextClickNode(onContext)

    override fun update(node: ContextClickNode) {
        // Keeps the existing node and any in-progress gesture, only swapping which callback it
        // will call.
        node.onContext = onContext
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "contextClick"
    }
}
