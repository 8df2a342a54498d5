package app.friday.core.designsystem

import android.view.MotionEvent
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyInputModifierNode
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNode
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.node.DelegatingNode

internal class ContextClickNode(var onContext: () -> Unit) :
    DelegatingNode(), KeyInputModifierNode, FocusEventModifierNode {

    private val presses = KeyPresses()

    /** The secondary-press that opens a mouse context menu. Only a press whose pointers are all
     *  mice counts, so a touch gesture never opens a context menu. */
    private val gesture = SuspendingPointerInputModifierNode {
        awaitEachGesture {
            // Reading in the Initial pass lets this node consume the right-click before clickables
            // that act in the Main pass see it.
            val press = awaitPointerEvent(PointerEventPass.Initial)
            val fromMouse = press.changes.all { it.type == PointerType.Mouse }
            if (press.type != PointerEventType.Press || !press.buttons.isSecondaryPressed || !fromMouse) {
                return@awaitEachGesture
            }
            // Consume the press so an ancestor clickable cannot also act on the same right-click.
            press.changes.forEach { it.consume() }
            // Hold the sequence until every pointer lifts, consuming each event, then forward only
            // a real release.
            var release = press
            // The press itself has the secondary button down, so the loop runs until every pointer
            // reports not pressed.
            while (release.changes.any { it.pressed }) {
                release = awaitPointerEvent(PointerEventPass.Initial)
                release.changes.forEach { it.consume() }
            }
            // A release without a motion event, or one that was a CANCEL, is not a real click.
            val motion = release.motionEvent
            // A missing motion event counts as canceled, so onContext is skipped.
            val canceled = motion == null || motion.actionMasked == MotionEvent.ACTION_CANCEL
            if (!canceled) onContext()
        }
    }

    init {
        delegate(gesture)
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.key.nativeKeyCode
        return when (event.type) {
            KeyEventType.KeyDown -> {
                // Claim only keys that open the menu; the menu opens on their release.
                val opens = KeyRules.opensMenu(keyCode, event.isShiftPressed)
                // Returning true for a claimed key-down consumes it. Other keys pass on
                // unrecorded.
                if (opens) presses.down(keyCode)
                opens
            }
            KeyEventType.KeyUp -> {
                // Only a release that presses.up reports as matching fires onContext, and the same
                // result decides whether the key-up is consumed.
                val opened = presses.up(keyCode)
                if (opened) onContext()
                opened
            }
            else -> false
        }
    }

    /**
     * The pre-pass never claims a key, so focused descendants handle keys before this node does.
     */
    override fun onPreKeyEvent(event: KeyEvent): Boolean = false

    override fun onFocusEvent(focusState: FocusState) {
        // Losing focus discards recorded presses, so a release seen after focus returns is not
        // matched to an earlier press.
        if (!focusState.hasFocus) presses.clear()
    }
}
