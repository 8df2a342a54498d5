/*
 * Creates a MenuKeyNode for the menu callback and later swaps a new callback into the same node,
 * keeping its recorded presses.
 */
package app.friday.core.designsystem

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal data class MenuKeyElement(val onMenu: () -> Unit) : ModifierNodeElement<MenuKeyNode>() {

    override fun create(): MenuKeyNode = MenuKeyNode(onMenu)

    override fun update(node: MenuKeyNode) {
        node.onMenu = onMenu
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "onMenuKey"
    }
}
