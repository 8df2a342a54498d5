/*
 * Forwards each upstream focus value downstream as true when it is non-null and false when it is
 * null.
 */
package app.friday.feature.home

import app.friday.core.blocker.FocusNow

import kotlinx.coroutines.flow.FlowCollector

class FocusNowMapCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<FocusNow?> {
    override suspend fun emit(value: FocusNow?) {
        downstream.emit(value != null)
    }
}
