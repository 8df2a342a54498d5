/*
 * Element behind followFingerWith that creates one FingerGazeNode and hands it the current state
 * on each update.
 */
package app.friday.core.character

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal data class FingerGazeElement(private val state: CharacterState) : ModifierNodeElement<FingerGazeNode>() {
    override fun create() = FingerGazeNode(state)

    /**
     * Keeps the existing node, so its down flag survives.
     */
    override fun update(node: FingerGazeNode) {
        node.state = state
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "followFingerWith"
    }
}
