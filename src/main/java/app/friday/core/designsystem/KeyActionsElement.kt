/*
 * Builds a KeyActionsNode from the optional click and long-click callbacks; on recomposition the
 * new callbacks are written into the existing node, so its record of pressed keys is kept.
 */
package app.friday.core.designsystem

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal data class KeyActionsElement(
    val onClick: (() -> Unit)?,
    val onLongClick: (() -> Unit)?,
) : ModifierNodeElement<KeyActionsNode>() {

    override fun create(): KeyActionsNode = KeyActionsNode(onClick, onLongClick)

    override fun update(node: KeyActionsNode) {
        node.onClick = onClick
        node.onLongClick = onLongClick
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "keyActions"
    }
}
