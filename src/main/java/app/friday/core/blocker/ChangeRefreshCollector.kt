/*
 * Discards each emitted value; every emission, whatever its type, triggers engine.refresh.
 */
package app.friday.core.blocker

import kotlinx.coroutines.flow.FlowCollector

class ChangeRefreshCollector(
    private val engine: BlockerEngine,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        engine.refresh()
    }
}
