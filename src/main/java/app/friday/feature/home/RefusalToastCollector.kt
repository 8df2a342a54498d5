package app.friday.feature.home

import app.friday.core.designsystem.components.MetaLineState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects refusal lines into the meta line as toasts, like [ToastCollector].
 */
internal class RefusalToastCollector(private val state: MetaLineState) : FlowCollector<String> {
    /**
     * Behaves exactly as ToastCollector: each refusal line is passed to showToast unchanged.
     */
    override suspend fun emit(value: String) = state.showToast(value)
}
