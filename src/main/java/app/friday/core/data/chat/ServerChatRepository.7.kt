package app.friday.core.data.chat

import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.WorkSync
import app.friday.core.network.ChatApi
import app.friday.domain.talk.ChatMessage
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.MessageStatus
import app.friday.domain.talk.Role
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

internal class ServerChatRepository internal constructor(
    private val api: () -> ChatApi,
    private val store: ChatLocalStore,
    private val workSync: WorkSync,
    private val afterPlanCommand: suspend () -> Unit,
    private val log: (String) -> Unit,
) : ChatRepository {

    private val state: MutableStateFlow<TalkThread> = MutableStateFlow(replay(emptyList()))
    /** Bumped by anything that changes local chat state; a fetch that started before a
     *  bump must not be applied wholesale, or it could erase that change. */
    @Volatile private var writes = 0L

    private suspend fun fetchToday(): Fetch {
        // Captured before the call, so any write that lands while the request is in flight makes
        // this result stale in [fresh].
        val mark = writes
        return when (val call = call { ChatMappers.day(api().today()) }) {
            is Call.Got -> {
                val day = call.response

                    // The lambda's day is the stored value, not the fetched one; a successful
                    // fetch turns chat back on in the store if it had been disabled.
                    store.update { day -> if (day.enabled) day else day.copy(enabled = true) }

                Fetch.Got(day, mark)
            }

            is Call.Disabled -> {
                disable()
                Fetch.Disabled
            }

            else -> Fetch.Failed
        }
    }

    /** Applies a fresh fetch to the thread, then handles the settled reply to [messageId],
     *  if there is one. Returns whether such a reply was found. */
    private suspend fun reconcile(fetched: Fetch.Got, messageId: Long): Boolean {
        fresh(fetched) { state.update { it.withDay(fetched.day) } }
        // The reply is looked up in the fetched data even when the fetch was stale and the thread
        // was left as is.
        val reply = fetched.day.messages
            .firstOrNull { it.role == Role.Friday && it.replyTo == messageId }
        // A Pending reply is not settled, so this returns false and the caller keeps waiting.
        return if (reply != null && reply.status != MessageStatus.Pending) {
            afterReply(reply)
            true
        } else {
            false
        }
    }



    private suspend fun afterReply(reply: ChatMessage) {
        // A reply carrying change widgets requests a work sync.
        if (reply.widgets.any { it is Widget.Change }) {
            workSync.request(SyncReason.Dispatch)
        }
        // A reply carrying plan widgets runs the plan follow-up.
        if (reply.widgets.any { it is Widget.Plan }) {
            afterPlanCommand()
        }
        // Keep polling while a server reply is still pending.
        if (state.value.pendingServerReply() != null) startPendingPoll()
    }

    /** Inserts a local error reply right after the user's message with this server id,
     *  unless such a local reply is already there. */
    private fun failLocally(messageId: Long) =state.update { thread ->
        val mine = thread.items.filterIsInstance<ThreadItem.Mine>().firstOrNull { it.serverId == messageId }
        // The local reply's id is the negated server id, which keeps repeat failures from adding
        // it twice; for server id 42 it is -42.
        if (mine == null || thread.items.any { it is ThreadItem.Reply && it.local && it.message.id == -messageId }) thread
        else {
            val failed = ChatMessage(
                id = -messageId, role = Role.Friday,
                lines = listOf("I couldn't think that through."),
                turnId = messageId,
                status = MessageStatus.Error, replyTo = messageId,
            )
            val at = thread.items.indexOf(mine)
            thread.copy(items = thread.items.toMutableList().apply {
                // Placed directly after the user's message and tied to its client id.
                add(at + 1, ThreadItem.Reply(failed, local = true, afterClientId = mine.clientId))
            })
        }
    }

    private fun wrote() {
        writes += 1
    }

    private inline fun fresh(fetched: Fetch.Got, action: ()->Unit) {
        // Any change to writes since the mark, even by one, drops the whole result.
        if (fetched.mark == writes) {
            action()
        } else {
            // A write landed after this fetch started; applying it could erase that change.
            log("chat_today code=stale")
        }
    }

    private suspend fun disable(){
        log("chat code=chat_disabled")

            val current = store.state.first()
            // Writes only when the flag actually changes.
            if (current.enabled) {
                store.update { day -> day.copy(enabled = false) }
            }


    }
}
