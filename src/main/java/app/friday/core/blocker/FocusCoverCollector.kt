package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

// forwards each focus change to the cover controller
private class FocusCoverCollector(private val controller: FocusCoverController) :
    FlowCollector<FocusNow> {
    /**
     * Every focus value reaches onFocus, repeats included; nothing is filtered here.
     */
    override suspend fun emit(value: FocusNow) = controller.onFocus(value)
}

/**
 * Tells the service's focus cover that the lock page has closed. (Joined from a split piece that
 * declared it under this file's class name.)
 */
internal class LockPageClosedCollector(
    private val service: FridayAccessibilityService,
) : FlowCollector<Unit> {
    /**
     * Every emission counts as one lock-page close; the Unit value carries nothing.
     */
    override suspend fun emit(value: Unit) {
        service.focusCover.onLockPageClosed()
    }
}
