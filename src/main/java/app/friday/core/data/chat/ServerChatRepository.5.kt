package app.friday.core.data.chat

import app.friday.core.network.SendRequestDto
import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.TalkThread
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ServerChatRepository(
    private val chatApi: ChatApi,
    private val timings: ChatTimings,
    private val log: (String) -> Unit,
) : ChatRepository {

    private val state = MutableStateFlow(TalkThread())

    private val queue = Mutex()

    // Настроение, с которым уходит реплика; без ключа уходит "happy".
    private val moods = ConcurrentHashMap<String, String>()

    /**
     * Deliveries run one at a time under the mutex, so one message's retry and recovery finish
     * before the next message is sent.
     */
    private suspend fun deliver(clientId: String) = queue.withLock {
        // A clientId with no matching own message in the thread ends the delivery without any
        // request.
        val message = state.value.mine(clientId) ?: return@withLock
        state.update { it.withState(clientId, BubbleState.Sending) }
        val body = SendRequestDto(clientId, message.text, moods[clientId] ?: "happy")

        // Одна повторная попытка на транспортный срыв, потом восстановление по clientId.
        when (val first = call { withTimeout(timings.sendTimeoutMs) { chatApi.send(body) } }) {
            is Call.Got -> answered(first.response)

            is Call.Disabled -> {
                notSent(clientId)
                disable()
            }

            is Call.Lost -> {
                log("chat_send code=${first.code}")
                // The retry resends the same body with the same clientId; a second transport loss
                // gets no third attempt and goes to recovery.
                when (val retry = call { withTimeout(timings.sendTimeoutMs) { chatApi.send(body) } }) {
                    is Call.Got -> answered(retry.response)
                    is Call.Disabled -> {
                        notSent(clientId)
                        disable()
                    }
                    is Call.Lost -> recoverByClient(clientId)
                    else -> notSent(clientId)
                }
            }

            else -> {
                // Failures other than a transport loss or disabling are not retried.
                log("chat_send code=${first.code}")
                notSent(clientId)
            }
        }
    }
}
