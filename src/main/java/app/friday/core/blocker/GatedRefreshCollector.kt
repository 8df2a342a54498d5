/*
 * Drops each emitted app set, even an empty one, and calls engine.refresh for every emission.
 */
package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

class GatedRefreshCollector(
    private val engine: BlockerEngine,
) : FlowCollector<Set<String>> {
    override suspend fun emit(apps: Set<String>) {
        engine.refresh()
    }
}
