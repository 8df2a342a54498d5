package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

/** Tells the service's focus cover that the lock page has closed. */
internal class FocusCoverCollector(
    private val service: FridayAccessibilityService,
) : FlowCollector<Unit> {
    /**
     * Every emission counts as one lock-page close; the Unit value carries nothing.
     */
    override suspend fun emit(value: Unit) {
        service.focusCover.onLockPageClosed()
    }
}
