/*
 * Wraps a focus-state flow so its collectors get only the running item's id, emitted once for each
 * source state.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RunningIdFlow(private val source: Flow<FocusState>): Flow<String?> {
  override suspend fun collect(collector: FlowCollector<String?>) {
    source.collect(RunningIdCollector(collector))
  }
}
