package app.friday.debug

import app.friday.domain.talk.ActResult
import app.friday.domain.talk.ChatDraft
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.TalkThread
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * A [ChatRepository] that builds its delegate with [make] on first use and forwards every call
 * to it, so the delegate is never constructed unless something actually reads from it.
 */
internal class LazyChatRepository(make: () -> ChatRepository) : ChatRepository {

    /**
     * SYNCHRONIZED makes make run at most once even when several threads touch the delegate first,
     * so every call shares one instance.
     */
    private val chat: ChatRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED, make)

    /**
     * A getter rather than a stored value, so building the delegate waits until thread or another
     * member is first read.
     */
    override val thread: StateFlow<TalkThread> get() = chat.thread

    override val enabled: Flow<Boolean> get() = chat.enabled

    override val online: Flow<Boolean> get() = chat.online

    override val draft: Flow<ChatDraft?> get() = chat.draft

    override suspend fun open() = chat.open()

    override suspend fun send(text: String, mood: String) = chat.send(text, mood)

    override suspend fun retryNotSent(clientId: String) = chat.retryNotSent(clientId)

    override suspend fun tryAgain(messageId: Long) = chat.tryAgain(messageId)

    override suspend fun act(widgetId: String, command: CommandId, params: Map<String, String>): ActResult =
        chat.act(widgetId, command, params)

    override suspend fun refreshAvailability() = chat.refreshAvailability()

    override suspend fun saveDraft(text: String) = chat.saveDraft(text)
}
