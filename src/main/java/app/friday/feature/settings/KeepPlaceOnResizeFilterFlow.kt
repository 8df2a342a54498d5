package app.friday.feature.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow, der von [source] nur die `false`-Werte durchlässt. */
class KeepPlaceOnResizeFilterFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call collects source again and wraps only that collector in the filter.
        source.collect(KeepPlaceOnResizeFilterCollector(collector))
    }
}
