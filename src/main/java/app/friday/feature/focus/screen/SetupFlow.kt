/*
 * Narrows a focus-state flow to its setup origin by collecting the source through
 * SetupFlowCollector; repeated equal origins are not filtered out here.
 */
package app.friday.feature.focus.screen

import app.friday.core.focus.FocusOrigin
import app.friday.core.focus.FocusState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SetupFlow(private val source: Flow<FocusState>): Flow<FocusOrigin?> {
  override suspend fun collect(collector: FlowCollector<FocusOrigin?>) {
    source.collect(SetupFlowCollector(collector))
  }
}
