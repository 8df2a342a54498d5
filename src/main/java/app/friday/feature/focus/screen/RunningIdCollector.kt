/*
 * Turns each focus state into its running item's id, or null when nothing is running, and passes
 * it downstream.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusState
import kotlinx.coroutines.flow.FlowCollector

class RunningIdCollector(private val downstream: FlowCollector<String?>): FlowCollector<FocusState> {
  override suspend fun emit(value: FocusState) {
    val s = value.running?.id
    downstream.emit(s)
  }
}
