package app.friday.core.designsystem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import java.lang.ref.WeakReference

/**
 * A focus trap for a gated surface.
 *
 * When a tab walks out of the open surface, focus is sent back to the surface's [initial] target.
 * Backward, the trap enters the same target and then walks forward to settle on the surface's
 * last field.
 */
class FocusTrap {

    /** Focus requester of the surface's root host. */
    internal val requester = FocusRequester()

    /** Where focus lands by default. Absent, the root host's own Enter traversal applies. */
    internal var initial: FocusRequester? = null

    /** False while the surface is closed, so a tab-out only wraps while it is open. */
    internal var open by mutableStateOf(false)

    /** The node that opened the surface, if any. */
    internal var opener: WeakReference<FridayIndicationNode>? = null

    /** Whether the trap currently holds focus. */
    internal var hasFocus: Boolean = false

    /** Moves focus while walking to the last field. */
    internal var focusManager: FocusManager? = null

    /** True while a Previous-wrap is walking forward to the last field. */
    internal var seekingLast: Boolean = false

    /** Runs a wrap step; replaceable so the step can be deferred. Runs it at once by default. */
    internal var later: (Runnable) -> Unit = { it.run() }

    /** When false, a backward tab-out does not wrap. */
    internal var wrapsBack: Boolean = true

    internal fun enter() {
        // `requestFocus` can throw when the target is not attached; fall back to entering the
        // root host.
        val target = initial
        // Only a throw counts as failure here. A call that returns without throwing counts as
        // entered, whatever it returns.
        val entered = target != null && runCatching { target.requestFocus() }.isSuccess
        // If the root host also cannot take focus, the exception is dropped and focus stays where
        // it was.
        if (!entered) runCatching { requester.requestFocus(FocusDirection.Enter) }
    }

    /**
     * Answers a tab-out. While the surface is open and the trap holds focus, focus re-enters
     * [initial]; a backward move then walks forward to the surface's last field.
     */
    internal fun wrap(direction: FocusDirection) {
        // A disabled backward wrap returns before anything is scheduled.
        if (!wrapsBack && direction == FocusDirection.Previous) return
        later {
            // Checked inside the step because a deferred run can happen after the surface closes
            // or focus leaves.
            if (!open || !hasFocus) return@later
            enter()
            if (direction == FocusDirection.Previous) walkToLast()
        }
    }

    /** Forward from here to the surface's last field. */
    private fun walkToLast() {
        // Bounded so a cycling focus order cannot loop forever.
        var guard = 0
        seekingLast = true
        // The loop rereads seekingLast and open every step, so clearing either stops the walk.
        // With guard starting at 0, at most 64 moves happen.
        while (seekingLast && open && guard++ < MAX_WRAP_STEPS) {
            // A missing focus manager or a failed move ends the walk at the current field.
            if (focusManager?.moveFocus(FocusDirection.Next) != true) break
        }
        // Reset afterwards so later focus moves are not treated as part of this walk.
        seekingLast = false
    }

    companion object {
        const val MAX_WRAP_STEPS = 64
    }
}
