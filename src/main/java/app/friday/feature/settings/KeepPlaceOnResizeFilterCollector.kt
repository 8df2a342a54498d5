/*
 * Wraps another collector and passes each false value to it, so true values never reach it.
 */
package app.friday.feature.settings

import kotlinx.coroutines.flow.FlowCollector

/** Reicht nur `false`-Werte an [downstream] weiter. */
class KeepPlaceOnResizeFilterCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) return
        // Suspends until the downstream collector has handled the value.
        downstream.emit(value)
    }
}
