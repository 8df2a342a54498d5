package app.friday.core.data.chat

import kotlinx.coroutines.flow.FlowCollector

// Forwards each ChatLocal's enabled flag to the downstream collector.
internal class EnabledMapCollector<T>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    /**
     * The cast throws if a value is not a ChatLocal.
     */
    override suspend fun emit(value: T) = collector.emit((value as ChatLocal).enabled)
}
