package app.friday.feature.drawer

import kotlinx.coroutines.flow.FlowCollector

/** Forwards only `false` (the drawer closed) values downstream. */
internal class FilteredOpenCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Open (true) values are dropped, so downstream sees only closes.
        if (!value) downstream.emit(value)
    }
}
