package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

// mirrors the lock state into the overlay
internal class OverlayCollector(private val service: FridayAccessibilityService) :
    FlowCollector<BlockerSnapshot> {
    /**
     * Every snapshot goes to showOverlay unfiltered, repeats included.
     */
    override suspend fun emit(value: BlockerSnapshot) = service.showOverlay(value)
}
