package app.friday.feature.focus.screen

import app.friday.core.focus.FocusState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [FocusState] to whether it is idle: no running, finished or setup session.
 */
class FocusIdleMapCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<FocusState> {
    override suspend fun emit(value: FocusState) {
        // A state holding only a finished session still counts as not idle.
        collector.emit(value.running == null && value.finished == null && value.setup == null)
    }
}
