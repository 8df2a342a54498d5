/*
 * Forwards the session id of each incoming focus state to the wrapped collector.
 */
package app.friday

import app.friday.core.blocker.FocusNow

import kotlinx.coroutines.flow.FlowCollector

internal class FocusSessionIdCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A null value forwards null.
        collector.emit((value as FocusNow?)?.sessionId)
    }
}
