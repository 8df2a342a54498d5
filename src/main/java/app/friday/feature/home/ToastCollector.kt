package app.friday.feature.home

import app.friday.core.designsystem.components.MetaLineState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects lines into the meta line as toasts.
 */
internal class ToastCollector(private val state: MetaLineState) : FlowCollector<String> {
    /**
     * Each line goes to showToast unchanged, in the order it was emitted.
     */
    override suspend fun emit(value: String) = state.showToast(value)
}
