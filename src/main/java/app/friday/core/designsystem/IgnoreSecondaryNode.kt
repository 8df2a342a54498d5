package app.friday.core.designsystem

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNode
import androidx.compose.ui.node.DelegatingNode

/**
 * Consumes secondary mouse button gestures in the initial pass, from the press
 * until all pointers are released, so that descendants never see them.
 */
internal class IgnoreSecondaryNode : DelegatingNode() {
    init {
        delegate(
            SuspendingPointerInputModifierNode {
                awaitEachGesture {
                    // The Initial pass reaches this node before its descendants, so consuming here
                    // hides events from them.
                    var event = awaitPointerEvent(PointerEventPass.Initial)
                    // Any other gesture passes through untouched.
                    if (event.type != PointerEventType.Press || !event.isMouseSecondary()) return@awaitEachGesture

                    while (event.changes.any { it.pressed }) {
                        event.changes.forEach { it.consume() }
                        event = awaitPointerEvent(PointerEventPass.Initial)
                    }
                    // The release ends the loop, so it is consumed here too; otherwise descendants
                    // would still see it.
                    event.changes.forEach { it.consume() }
                }
            },
        )
    }
}
