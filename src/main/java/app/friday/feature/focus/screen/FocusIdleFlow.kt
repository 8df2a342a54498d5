/*
 * Maps each focus state to true only when no running, finished or setup session exists.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FocusIdleFlow(
    private val flow: Flow<FocusState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits for every state, repeats included.
        flow.collect(FocusIdleMapCollector(collector))
    }
}
