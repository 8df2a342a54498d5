package app.friday.core.data.chat

import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.WorkSync
import app.friday.core.network.ActionRequestDto
import app.friday.domain.talk.ActResult
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.MessageStatus
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeout

class ServerChatRepository(
    private val store: ChatLocalStore,
    private val network: OnlineState,
    private val workSync: WorkSync,
    private val timings: ChatTimings = ChatTimings(),
    /** One diagnostic line, key=value. */
    private val log: (String) -> Unit = {},
    /** Re-reads the week's plan after a command that may have changed it. */
    private val afterPlanCommand: suspend () -> Unit = {},
) : ChatRepository {

    private val state = MutableStateFlow(TalkThread())

    private val moods = ConcurrentHashMap<String, String>()

    private val armed = ConcurrentHashMap.newKeySet<String>()

    @Volatile private var lastCheck: Instant? = null

    @Volatile private var work = newWork()

    override suspend fun act(
        widgetId: String,
        command: CommandId,
        params: Map<String, String>,
    ): ActResult {
        if (!network.isOnline()) return ActResult.NeedsConnection
        val request = ActionRequestDto(widget_id = widgetId, command = command.wire, params = params)
        var sent = call { withTimeout(timings.sendTimeoutMs) { tapSend(request) } }
        // turn_busy means the turn is briefly occupied: retry with a doubling delay,
        // capped per step, until the total wait budget is spent.
        var delay = timings.pollMs
        var waited = 0L
        // The budget is checked before each wait, so the total can pass it by up to one step. With
        // a 2,000 ms poll interval the waits are 2,000, 4,000, 8,000 and 8,000, which is 22,000 ms
        // before giving up.
        while (sent is Call.Refused && sent.code == "turn_busy" && waited < BUSY_BUDGET_MS) {
            kotlinx.coroutines.delay(delay)
            waited += delay
            delay = minOf(delay * 2, BUSY_RETRY_CAP_MS)
            sent = call { withTimeout(timings.sendTimeoutMs) { tapSend(request) } }
        }
        // The kind of the tapped card, together with the command, decides whether
        // the week's plan has to be re-read afterwards.
        val tapped = state.value.items.asSequence()
            .filterIsInstance<ThreadItem.Reply>()
            .flatMap { it.message.widgets }
            .firstOrNull { it.id == widgetId }
        // If the widget is not in the thread, tapped is null and only the command decides. Note
        // actions never re-read the plan. Plan and Skip cards always do. Other cards do so only
        // for commands outside M2A_COMMANDS.
        val isNote = tapped is Widget.Note || command in NOTE_COMMANDS
        val postsWeek = !isNote && (
            tapped is Widget.Plan || tapped is Widget.Skip || command !in M2A_COMMANDS
        )
        when (val outcome = sent) {
            is Call.Disabled -> {
                disable()
                return ActResult.Done
            }
            is Call.Refused -> {
                log("chat_act code=${outcome.code}")
                open()
                if (postsWeek) afterPlanCommand()
                // The card is reopened on every refusal. Only a transient refusal is reported as
                // Refused, so a permanent one ends as Done.
                return if (outcome.transient) ActResult.Refused else ActResult.Done
            }
            is Call.Lost -> return ActResult.Failed
            is Call.NotSent -> return ActResult.NeedsConnection
            is Call.Got -> {
                val widget = ChatMappers.widget(outcome.response.widget)
                val messages = outcome.response.messages.map(ChatMappers::message)
                state.update { it.withWidget(widget).merge(messages) }
                wrote()
                // Keep and note commands need no dispatch sync.
                if (command != CommandId.Keep && !isNote) workSync.request(SyncReason.Dispatch)
                // Pending messages are polled until they settle.
                if (messages.any { it.status == MessageStatus.Pending }) startPendingPoll()
                if (postsWeek) {
                    open()
                    afterPlanCommand()
                }
                return ActResult.Done
            }
        }
    }

    override suspend fun saveDraft(text: String) {
        // The draft is stamped with the day it was written.
        val day = today().toString()
        // An empty text clears the draft.
        store.update { it.copy(draft = text.ifEmpty { null }, draftDay = day) }
    }

    suspend fun clear() {
        // The new work replaces the old before the old is cancelled, so anything started from here
        // on lands in the live one.
        val old = work
        work = newWork()
        old.cancel()
        armed.clear()
        state.value = TalkThread()
        moods.clear()
        lastCheck = null
        store.clear()
    }

    private companion object {
        // Commands of the M2a cards.
        val M2A_COMMANDS = setOf(CommandId.Undo, CommandId.Confirm, CommandId.Keep)

        val NOTE_COMMANDS = setOf(CommandId.NoteForget, CommandId.NoteKeep, CommandId.NoteUndo)

        // Total time to keep retrying a turn_busy refusal.
        const val BUSY_BUDGET_MS = 18_000L

        // Longest single wait between turn_busy retries.
        const val BUSY_RETRY_CAP_MS = 8_000L
    }
}
