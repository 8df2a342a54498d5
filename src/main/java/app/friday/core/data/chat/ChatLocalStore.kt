package app.friday.core.data.chat

import kotlinx.coroutines.flow.Flow

/** Persists the chat's local state. */
public interface ChatLocalStore {
    /** The persisted state. */
    public val state: Flow<ChatLocal>

    /** Applies [transform] to the persisted state and writes it back. */
    public suspend fun update(transform: (ChatLocal) -> ChatLocal)

    /** Clears the persisted state. */
    public suspend fun clear()
}
