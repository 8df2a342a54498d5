/*
 * Adapts a Boolean collector to accept LocalUi values by forwarding each value's notebook flag
 * downstream.
 */
package app.friday.feature.tasks

import kotlinx.coroutines.flow.FlowCollector

internal class NotebookCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<LocalUi> {
    override suspend fun emit(value: LocalUi) {
        collector.emit(value.notebook)
    }
}
