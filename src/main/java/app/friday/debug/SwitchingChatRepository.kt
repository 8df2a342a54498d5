package app.friday.debug

import app.friday.domain.talk.ActResult
import app.friday.domain.talk.ChatDraft
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.TalkThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Routes the chat to one of two backends by one flag: on = the [fake], off = the [real]
 * client. The streams follow the flag as it changes; the one-shot calls read its current
 * value each time they run.
 */
class SwitchingChatRepository(
    internal val real: ChatRepository,
    internal val fake: ChatRepository,
    private val useFake: Flow<Boolean>,
    scope: CoroutineScope,
) : ChatRepository {

    /**
     * Drops repeated flag values so re-emitting the same setting never restarts transformLatest,
     * which would cancel and resubscribe to the same backend.
     */
    private val switch = useFake.distinctUntilChanged()

    /** One hot thread that follows the flag to whichever backend it names. */
    override val thread: StateFlow<TalkThread> = switch.transformLatest {
        // When the flag flips, transformLatest cancels collection of the old backend's thread
        // before following the new one; until the first emission, the state holds an empty
        // TalkThread().
        emitAll((if (it) fake else real).thread)
    }.stateIn(scope, SharingStarted.Eagerly, TalkThread())

    /**
     * These stay cold, so each collector subscribes to the flag separately.
     */
    override val enabled: Flow<Boolean> = switch.transformLatest { emitAll((if (it) fake else real).enabled) }
    override val online: Flow<Boolean> = switch.transformLatest { emitAll((if (it) fake else real).online) }
    override val draft: Flow<ChatDraft?> = switch.transformLatest { emitAll((if (it) fake else real).draft) }

    /** The backend named by the flag right now, for the calls that are not a live stream. */
    private suspend fun current(): ChatRepository = if (useFake.first()) fake else real

    /**
     * Each call reads the flag afresh and suspends until it yields a value, so a flip between
     * calls can route them to different backends.
     */
    override suspend fun open() = current().open()
    override suspend fun send(text: String, mood: String) = current().send(text, mood)
    override suspend fun retryNotSent(clientId: String) = current().retryNotSent(clientId)
    override suspend fun tryAgain(messageId: Long) = current().tryAgain(messageId)

    override suspend fun act(widgetId: String, command: CommandId, params: Map<String, String>): ActResult =
        current().act(widgetId, command, params)

    override suspend fun refreshAvailability() = current().refreshAvailability()
    override suspend fun saveDraft(text: String) = current().saveDraft(text)
}
