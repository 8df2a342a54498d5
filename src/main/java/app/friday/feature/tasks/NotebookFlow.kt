package app.friday.feature.tasks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NotebookFlow(
    private val source: Flow<LocalUi>,
) : Flow<Boolean> {
    /**
     * Each collection starts a fresh collection of source, mapping every LocalUi to its notebook
     * flag.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NotebookCollector(collector))
    }
}
