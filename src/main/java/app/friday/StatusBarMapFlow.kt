package app.friday

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StatusBarMapFlow(private val flow: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection wraps the downstream collector anew, so every element passes through
        // StatusBarMapCollector.
        flow.collect(ShowStatusBarCollector(collector))
    }
}
