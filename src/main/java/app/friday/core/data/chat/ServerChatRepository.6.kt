package app.friday.core.data.chat

import app.friday.core.network.SendResponseDto
import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.MessageStatus
import app.friday.domain.talk.Role
import app.friday.domain.talk.TalkThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// This file holds one part of the chat repository: the code that recovers unsent
// messages, handles send replies, and polls the server for pending replies.
// Members of the class used here but declared elsewhere:
//   private fun rearm(clientId: String)
//   private fun hasCare(clientId: String): Boolean
//   private suspend fun reconcile(fetched: Fetch.Got, messageId: Long): Boolean
//   private suspend fun afterReply(reply: ChatMessage)
//   private fun failLocally(messageId: Long)
//   private fun wrote()
//   private suspend fun fetchToday(): Fetch
//   private interface Fetch
class ServerChatRepository(
    private val scope: CoroutineScope,
    private val timings: ChatTimings,
    private val log: (String) -> Unit,
) : ChatRepository {

    private val state: MutableStateFlow<TalkThread> = MutableStateFlow(newThread())

    /** Write mark compared with the mark of each day read; a read taken before the latest write is stale. */
    @Volatile
    private var writes = 0L

    /** Set while the pending-reply poll is running, so at most one runs at a time. */
    @Volatile
    private var pendingPolling = false

    /** Mark the bubble for [clientId] as not sent, and re-arm it when care is enabled for it. */
    private fun notSent(clientId: String) {
        state.update { it.withState(clientId, BubbleState.NotSent) }
        if (hasCare(clientId)) rearm(clientId)
    }

    /**
     * Recover a send whose ack never arrived: refetch today and look up the user message by its clientId. If the read fails or the message isn't there, the bubble is marked not sent; otherwise the message is reconciled, and polled for its reply if that doesn't settle it.
     */
    private suspend fun recoverByClient(clientId: String) {
        val fetched = fetchToday()
        // Only user messages are matched, so other messages sharing the clientId are ignored.
        val message = (fetched as? Fetch.Got)?.day?.messages?.firstOrNull {
            it.role == Role.User && it.clientId == clientId
        }
        if (fetched !is Fetch.Got || message == null) return notSent(clientId)
        if (reconcile(fetched, message.id)) return
        poll(message.id)
    }

    private suspend fun answered(response: SendResponseDto) {
        val result = ChatMappers.send(response)
        wrote()  // bump the write mark so a day read already in flight is dropped as stale
        state.update { day -> day.merge(listOfNotNull(result.message, result.reply) + result.after).copy(monthlyCallsRemaining = result.callsLeft, proactiveCare = result.care) }
        val reply = result.reply
        // The poll follows the user message id, so a pending or missing reply is still tracked.
        if (!result.inProgress && reply != null && reply.status != MessageStatus.Pending) afterReply(reply)
        else poll(result.message.id)
    }

    /**
     * Start the pending-reply poll unless one is already running; the flag is cleared when it ends, also on failure.
     */
    private fun startPendingPoll() {
        if (pendingPolling) return
        // The flag is set before launching, so a second call made before the coroutine starts also
        // returns.
        pendingPolling = true
        scope.launch {
            try { pollPending() } finally { pendingPolling = false }
        }
    }

    /**
     * While the shown thread still has a pending server reply and the time budget remains, wait, then refetch today and apply the day unless a write happened since the read was issued. Once past the fast window the pause doubles, up to a cap. Giving up only logs.
     */
    private suspend fun pollPending() {
        var waited = 0L
        var pause = timings.pendingPollMs
        // Only the pauses count toward the budget, not fetch time, so real elapsed time can exceed
        // pendingMaxMs.
        while (state.value.pendingServerReply() != null && waited < timings.pendingMaxMs) {
            delay(pause)
            waited += pause
            // Doubling takes effect on the next wait. With 500 ms steps, a 2000 ms fast window and
            // a 4000 ms cap, waits go 500, 500, 500, 500, 1000, 2000, 4000, 4000.
            if (waited >= timings.pendingFastMs) pause = (pause * 2).coerceAtMost(timings.pendingStepMaxMs)
            val fetched = fetchToday()
            when (fetched) {
                // Ends at once, skipping the gave-up log below.
                Fetch.Disabled -> return
                is Fetch.Got -> if (fetched.mark == writes) state.update { it.withDay(fetched.day) } else log("chat_today code=stale")
                // A failed read keeps polling, and its pause still counts toward the budget.
                Fetch.Failed -> Unit
            }
        }
        if (state.value.pendingServerReply() != null) log("chat_pending code=gave_up")
    }

    /**
     * Pull the reply for [messageId] from the server's day read into the shown thread, waiting before every read, until it is reconciled, the chat is disabled, or the time budget runs out.
     */
    private suspend fun poll(messageId: Long) {
        var waited = 0L
        // The number of reads is pollMaxMs / pollMs rounded up, e.g. 30000 / 1000 gives 30 reads.
        while (waited < timings.pollMaxMs) {
            delay(timings.pollMs)
            waited += timings.pollMs
            val fetched = fetchToday()
            when (fetched) {
                // A disabled chat returns without failing the message locally.
                Fetch.Disabled -> return
                is Fetch.Got -> if (reconcile(fetched, messageId)) return else Unit
                Fetch.Failed -> Unit
            }
        }
        // Reached only when the budget runs out without reconciling.
        log("chat_poll code=gave_up")
        // Out of time: mark the message as failed locally.
        failLocally(messageId)
    }

}
