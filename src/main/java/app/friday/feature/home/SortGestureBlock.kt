package app.friday.feature.home

import android.view.View
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import app.friday.core.designsystem.isMouseSecondary

/** Long-press on a dock icon lifts it and reports it, then the same touch drags it to sort. A secondary
 * mouse button is left alone. */
internal fun Modifier.sortGesture(
    app: DockApp,
    drag: DockDrag,
    target: DragTarget,
    holder: BoundsHolder,
    haptic: HapticFeedback,
    view: View,
): Modifier = pointerInput(app, drag) {
    awaitEachGesture {
        // false lets the gesture see a down that a child has already consumed.
        val down = awaitFirstDown(false)
        if (currentEvent.isMouseSecondary()) return@awaitEachGesture
        val slop = viewConfiguration.touchSlop
        if (!awaitLongPress(down, slop)) return@awaitEachGesture
        // Another icon is already being dragged.
        if (drag.active) return@awaitEachGesture
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // The long press is reported only while the icon is still attached; the haptic fires even
        // when it isn't.
        holder.coordinates?.takeIf { it.isAttached }?.let { target.sort.onLongPress(app, it) }
        followDrag(down, slop, drag, target, view)
    }
}
