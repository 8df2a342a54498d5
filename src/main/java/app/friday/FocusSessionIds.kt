package app.friday

import app.friday.core.blocker.FocusNow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each focus state to its session id.
internal class FocusSessionIds(
    private val flow: Flow<FocusNow?>,
) : Flow<String?> {

    /**
     * Every collect re-collects the source flow through a new mapping collector.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(FocusSessionIdCollector(collector))
    }
}
