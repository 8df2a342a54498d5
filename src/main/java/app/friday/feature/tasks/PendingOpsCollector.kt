package app.friday.feature.tasks

import app.friday.domain.work.WorkView

import kotlinx.coroutines.flow.FlowCollector

private class PendingOpsCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // True if any op is pending; non-WorkView values throw ClassCastException.
        collector.emit((value as WorkView).pendingOps > 0)
    }
}
