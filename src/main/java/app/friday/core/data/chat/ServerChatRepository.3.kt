package app.friday.core.data.chat

import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.TalkThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ServerChatRepository(
    private val network: OnlineState,
    private val scope: CoroutineScope,
    private val log: (String) -> Unit,
) : ChatRepository {

    private val state = MutableStateFlow(TalkThread.Empty)
    private val queue = Mutex()
    /**
     * Must be assigned before either retry launches work; reading it earlier throws.
     */
    @Volatile private lateinit var work: CoroutineScope

    override suspend fun retryNotSent(clientId: String) {
        val mine = state.value.mine(clientId) ?: return
        // Only a message that failed to send is retried, and only while online.
        if (mine.state != BubbleState.NotSent || !network.isOnline()) return
        // Marked Waiting before launching, so a later call for the same id stops at the NotSent
        // check.
        state.update { it.withState(clientId, BubbleState.Waiting) }
        work.launch { deliver(clientId) }
    }

    override suspend fun tryAgain(messageId: Long) {
        // Offline, the message keeps its current state.
        if (!network.isOnline()) return
        state.update { it.retrying(messageId) }
        work.launch {
            // The lock covers the resend and any follow-up fetch, so locked sends in this
            // repository never interleave.
            queue.withLock {
                when (val sent = call { resendMessage(messageId) }) {
                    is Call.Got -> answered(sent.response)
                    is Call.Disabled -> disable()
                    // No response, so the outcome is unknown; poll for the reply.
                    is Call.Lost -> poll(messageId)
                    else -> {
                        log("chat_retry code=${sent.code}")
                        val fetched = fetchToday()
                        var found = false
                        // A failed fetch leaves found false, so the message is also marked failed
                        // locally.
                        if (fetched is Fetch.Got) found = reconcile(fetched, messageId)
                        if (!found) failLocally(messageId)
                    }
                }
            }
        }
    }
}
