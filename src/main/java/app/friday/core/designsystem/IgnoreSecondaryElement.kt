/*
 * Supplies one shared, parameterless modifier element that creates IgnoreSecondaryNode, so update
 * has nothing to copy onto an existing node.
 */
package app.friday.core.designsystem

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal object IgnoreSecondaryElement : ModifierNodeElement<IgnoreSecondaryNode>() {
    override fun create(): IgnoreSecondaryNode = IgnoreSecondaryNode()

    override fun update(node: IgnoreSecondaryNode) {}

    override fun InspectorInfo.inspectableProperties() {
        name = "ignoreMouseSecondary"
    }

    /**
     * Identity equality plus a class-based hash make every use of this object compare equal, so
     * Compose keeps the existing node instead of recreating it.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = IgnoreSecondaryElement::class.java.hashCode()
}
