/*
 * Keeps chat local state in a state flow; update and clear replace it, and collectors of state see
 * the latest value.
 */
package app.friday.core.data.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * In-memory [ChatLocalStore]; its state lives only as long as the instance.
 */
internal class MemoryChatLocalStore(initial: ChatLocal = ChatLocal()) : ChatLocalStore {
    private val value = MutableStateFlow(initial)
    override val state: Flow<ChatLocal> = value

    override suspend fun update(transform: (ChatLocal) -> ChatLocal) {
        // Compare-and-set loop: under contention the transform may run more than once.
        value.update(transform)
    }

    override suspend fun clear() {
        value.value = ChatLocal()
    }
}
