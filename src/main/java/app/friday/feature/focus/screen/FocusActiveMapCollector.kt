package app.friday.feature.focus.screen

import app.friday.core.focus.FocusState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [FocusState] to whether a setup or a running session is present.
 */
class FocusActiveMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<FocusState> {
    override suspend fun emit(value: FocusState) {
        // A state with only a finished session maps to false; only setup or running counts.
        collector.emit(value.setup != null || value.running != null)
    }
}
