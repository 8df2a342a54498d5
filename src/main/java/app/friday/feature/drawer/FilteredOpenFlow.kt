package app.friday.feature.drawer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A [Flow] over the drawer's open state that forwards only the closed (`false`) values. */
internal class FilteredOpenFlow(
    private val upstream: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect wraps the given collector anew, filtering per collection.
        upstream.collect(FilteredOpenCollector(collector))
    }
}
