/*
 * Turns a flow of optional focus values into a flow of booleans. Each collection of this flow
 * collects the source once, through FocusNowMapCollector.
 */
package app.friday.feature.home

import app.friday.core.blocker.FocusNow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FocusNowFlow(
    private val source: Flow<FocusNow?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(FocusNowMapCollector(collector))
    }
}
