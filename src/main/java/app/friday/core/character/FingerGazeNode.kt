/*
 * Stores the node's latest layout coordinates and, on the Initial pass of each pointer event,
 * sends the first pressed pointer's position in root coordinates to CharacterState.lookAtRoot. A
 * down flag records that a gaze was sent, so releaseGaze is called once, when no pointer is
 * pressed or input is cancelled.
 */
package app.friday.core.character

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.unit.IntSize

internal class FingerGazeNode(var state: CharacterState) : Modifier.Node(), PointerInputModifierNode,
    GlobalPositionAwareModifierNode {

    private var coordinates: LayoutCoordinates? = null

    /** Whether a finger is being followed. */
    private var down = false

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        this.coordinates = coordinates
    }

    /**
     * Lets sibling nodes receive the same pointer events too.
     */
    override fun sharePointerInputWithSiblings() = true

    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        if (pass != PointerEventPass.Initial) return
        // With several fingers, the first pressed one in the list decides.
        val finger = pointerEvent.changes.firstOrNull { it.pressed }
        val local = coordinates
        // Before the first layout, coordinates is null, so presses are ignored.
        if (finger != null && local != null) {
            down = true
            // The state takes the point in root coordinates.
            state.lookAtRoot(local.localToRoot(finger.position))
        } else if (down) {
            down = false
            state.releaseGaze()
        }
    }

    override fun onCancelPointerInput() {
        if (down) {
            down = false
            state.releaseGaze()
        }
    }
}
