package app.friday.feature.tasks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class NotebookFlowAlt(
    private val source: Flow<LocalUi>,
) : Flow<Boolean> {
    /**
     * Each collection re-collects source and emits the notebook flag of every LocalUi.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NotebookCollector(collector))
    }
}
