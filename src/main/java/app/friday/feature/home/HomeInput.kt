package app.friday.feature.home

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput

// Routes the scroll wheel to the drawer. Only scroll events are handled, so
// touches pass through untouched. A close is taken on the Initial pass, before
// the children see the event; an open waits for the Final pass and only fires
// if nothing below consumed the scroll.
fun Modifier.homeWheel(host: HomeHostState): Modifier = pointerInput(host) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            if (event.type == PointerEventType.Scroll) {
                wheelStep(event, host)
            }
        }
    }
}

private suspend fun AwaitPointerEventScope.wheelStep(first: PointerEvent, host: HomeHostState) {
    val early = first.changes.firstOrNull() ?: return
    // Sampled once, before children act on this event, so both decisions use the list position
    // from before it moved.
    val atTop = host.drawerContent.listAtTop
    // Decided on the Initial pass so consuming here keeps children from scrolling on the same
    // wheel tick.
    if (HomeWheel.action(early.scrollDelta.y, host.drawer.isOpen, atTop) == WheelAction.CloseDrawer) {
        early.consume()
        host.closeDrawer()
        return
    }
    // Waits for the Final pass, where a child that scrolled will have consumed the change.
    val late = awaitPointerEvent(PointerEventPass.Final).changes.firstOrNull()
    val open = HomeWheel.action(late?.scrollDelta?.y ?: 0f, host.drawer.isOpen, atTop) == WheelAction.OpenDrawer
    if (late != null && open && !late.isConsumed) {
        late.consume()
        host.openDrawer()
    }
}
