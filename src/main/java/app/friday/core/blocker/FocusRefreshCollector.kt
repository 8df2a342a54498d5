/*
 * Ignores the emitted focus state, including null, and calls engine.refresh on every emission.
 */
package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

class FocusRefreshCollector(
    private val engine: BlockerEngine,
) : FlowCollector<FocusNow?> {
    override suspend fun emit(value: FocusNow?) {
        engine.refresh()
    }
}
