/*
 * Sends the setup origin of each focus state downstream, passing null along unchanged when a state
 * has no setup.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusOrigin
import app.friday.core.focus.FocusState
import kotlinx.coroutines.flow.FlowCollector

class SetupFlowCollector(private val downstream: FlowCollector<FocusOrigin?>): FlowCollector<FocusState> {
  override suspend fun emit(value: FocusState) {
    downstream.emit(value.setup)
  }
}
