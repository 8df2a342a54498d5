package app.friday.core.data.chat

import app.friday.core.common.TimeSource
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.WorkSync
import app.friday.core.network.ActionRequestDto
import app.friday.core.network.ChatApi
import app.friday.core.network.SendRequestDto
import app.friday.core.network.SendResponseDto
import app.friday.core.network.WorkErrorDto
import app.friday.core.network.fridayJson
import app.friday.domain.talk.ActResult
import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.ChatDay
import app.friday.domain.talk.ChatDraft
import app.friday.domain.talk.ChatMessage
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.MessageStatus
import app.friday.domain.talk.PhraseMatcher
import app.friday.domain.talk.Role
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget
import app.friday.domain.work.rules.WorkDay
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

class ServerChatRepository(
    internal val api: () -> ChatApi,
    private val phrases: suspend () -> PhraseMatcher,
    private val store: ChatLocalStore,
    private val network: OnlineState,
    private val signedIn: Flow<Boolean>,
    private val workSync: WorkSync,
    private val newId: () -> String,
    private val time: TimeSource,
    private val scope: CoroutineScope,
    internal val timings: ChatTimings = ChatTimings(),
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    private val log: (String) -> Unit = ChatMappers.log,
    private val afterPlanCommand: suspend () -> Unit = {},
    private val dayAt: (Instant, ZoneId) -> LocalDate = { at, z -> WorkDay.of(at, z, null) },
) : ChatRepository {

    @Volatile internal var lastCheck: Instant? = null

    @Volatile private var writes = 0L

    @Volatile private var pendingPolling = false
    private val state = MutableStateFlow(TalkThread())
    override val thread: StateFlow<TalkThread> = state.asStateFlow()

    override val online: Flow<Boolean>
        get() = network.online

    // Chat counts as enabled only while it is switched on locally and someone is signed in.
    override val enabled: Flow<Boolean> =
        combine(EnabledFlow(store.state), signedIn) { on, live -> EnabledCheck(on, live) }
            .distinctUntilChanged()

    // Only a draft written on today's working day is offered back.
    override val draft: Flow<ChatDraft?> = DraftMapFlow(store.state, this).distinctUntilChanged()

    private val queue = Mutex()
    private val moods = ConcurrentHashMap<String, String>()
    private val armed = ConcurrentHashMap.newKeySet<String>()
    // Its supervisor job is a child of the scope's job, so cancelling the outer scope cancels this
    // work, but one failing child leaves its siblings running.
    @Volatile private var work: CoroutineScope = newWork()

    private val check = Mutex()

    init {
        // Follow sign-in changes, reacting only when the value actually changes.
        scope.launch {
            // Starting from null means the first emission is never skipped, so an initial
            // signed-in value opens the chat once.
            var seen: Boolean? = null
            signedIn.collect { live ->
                if (live == seen) return@collect
                seen = live
                // Signing out triggers nothing here.
                if (live) open()
            }
        }
    }

    /** A child scope of [scope] under its own supervisor job. */
    private fun newWork(): CoroutineScope =
        CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext[Job]))

    // The zone is read on every call, so a zone change applies to the next call.
    fun today(): LocalDate = dayAt(time.now(), zone())

    override suspend fun open() {
        openToday()
    }

    private suspend fun openToday(): Fetch {
        val got = fetchToday()
        when (got) {
            // A failed fetch keeps the current thread and only marks it loaded, so waiting stops
            // without clearing earlier messages.
            Fetch.Failed -> state.update { s -> if (!s.loaded) s.copy(loaded = true) else s }
            Fetch.Disabled -> Unit
            is Fetch.Got -> {
                // A write since the fetch started makes its result stale.
                if (got.mark == writes) state.update { s -> s.withDay(got.day) } else log("chat_today code=stale")
                // This checks the current state, so polling starts even when a stale result was
                // dropped.
                if (state.value.pendingServerReply() != null) startPendingPoll()
            }
        }
        return got
    }

    /**
     * The tap-driven refresh: skipped signed-out or offline, and skipped
     * while the last successful check is younger than the availability gap.
     * [lastCheck] records success only.
     */
    override suspend fun refreshAvailability() {
        if (!signedIn.first() || !network.isOnline()) return
        // The lock lets only one of several concurrent refreshes fetch within a gap.
        check.withLock {
            val now = time.now()
            // With no earlier success there is no throttle; a check exactly one gap old proceeds.
            if (lastCheck?.let {
                    Duration.between(it, now) < timings.availabilityGap
                } == true
            ) return
            // The gap is recorded only for a fetch that did not fail.
            if (openToday() != Fetch.Failed) lastCheck = now
        }
    }

    override suspend fun send(text: String, mood: String) {
        val message = text.trim()
        // A blank or whitespace-only message consumes no id and adds no bubble.
        if (message.isEmpty()) return
        val crisis = phrases().isCrisis(message)
        val id = newId()
        // Read once, so the bubble state and the early return below agree even if the network
        // changes meanwhile.
        val opening = network.isOnline()
        // Mood is recorded before the bubble is committed.
        moods[id] = mood
        state.update { previous ->
            val next = previous.addMine(
                id,
                message,
                if (opening) {
                    BubbleState.Waiting
                } else {
                    BubbleState.NotSent
                },
            )
            if (crisis) next.addLocalCare(id) else next
        }
        if (crisis) {
            log("chat_check code=crisis_phrase")
        }
        if (!opening) {
            log("chat_send code=offline")
            // Offline, only a crisis message starts a retry loop here; others stay NotSent.
            if (crisis) rearm(id)
            return
        }
        work.launch { deliver(id) }
    }

    /**
     * Keeps retrying a NotSent bubble: while online it backs off (doubling,
     * capped), while offline it waits for the network to return, then marks
     * the bubble Waiting and delivers it again. Stops once the bubble is no
     * longer NotSent.
     */
    private fun rearm(clientId: String) {
        // At most one retry loop per entry at a time.
        if (!armed.add(clientId)) return
        work.launch {
            try {
                // The retry delay starts at 30 s and doubles to a 300 s cap: 30, 60, 120, 240,
                // 300, 300 s.
                var dwell = 30_000L
                while (state.value.mine(clientId)?.state == BubbleState.NotSent) {
                    if (network.isOnline()) {
                        delay(dwell)
                        dwell = (dwell * 2).coerceAtMost(300_000L)
                    } else {
                        // Offline: wait until the network is back before resending.
                        network.online.first { it }
                    }
                    // The bubble may have been sent or changed during the wait, so it is checked
                    // again before resending.
                    if (state.value.mine(clientId)?.state != BubbleState.NotSent) break
                    state.update { it.withState(clientId, BubbleState.Waiting) }
                    deliver(clientId)
                }
            } finally {
                // Runs on cancellation too, so a later rearm for this id can start a new loop.
                armed.remove(clientId)
            }
        }
    }

    private fun hasCare(clientId: String): Boolean = state.value.items.any {
        it is ThreadItem.Reply && it.local && it.forClientId == clientId && it.message.widgets.isNotEmpty()
    }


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
                when (val sent = call { api().retry(messageId) }) {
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

    override suspend fun act(
        widgetId: String,
        command: CommandId,
        params: Map<String, String>,
    ): ActResult {
        if (!network.isOnline()) return ActResult.NeedsConnection
        val request = ActionRequestDto(widgetId = widgetId, commandId = command.wire, params = params)
        var sent = call { withTimeout(timings.sendTimeoutMs) { api().act(request) } }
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
            sent = call { withTimeout(timings.sendTimeoutMs) { api().act(request) } }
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
        store.update { it.copy(draftText = text.ifEmpty { null }, draftDay = day) }
    }

    suspend fun clear() {
        // The new work replaces the old before the old is cancelled, so anything started from here
        // on lands in the live one.
        val old = work
        work = newWork()
        old.cancel()
        armed.clear()
        wrote()
        state.value = TalkThread()
        moods.clear()
        lastCheck = null
        store.clear()
    }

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
        when (val first = call { withTimeout(timings.sendTimeoutMs) { api().send(body) } }) {
            is Call.Got -> answered(first.response)

            is Call.Disabled -> {
                notSent(clientId)
                disable()
            }

            is Call.Lost -> {
                log("chat_send code=${first.code}")
                // The retry resends the same body with the same clientId; a second transport loss
                // gets no third attempt and goes to recovery.
                when (val retry = call { withTimeout(timings.sendTimeoutMs) { api().send(body) } }) {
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
        state.update { day -> day.merge(listOfNotNull(result.message, result.reply) + result.after).copy(callsLeft = result.callsLeft, serverCare = result.care) }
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

    private suspend fun fetchToday(): Fetch {
        // Captured before the call, so any write that lands while the request is in flight makes
        // this result stale in [fresh].
        val mark = writes
        return when (val call = call { ChatMappers.day(api().today()) }) {
            is Call.Got -> {
                val day = call.response

                    // The lambda's day is the stored value, not the fetched one; a successful
                    // fetch with no write since it started turns chat back on in the store if it
                    // had been disabled.
                    if (mark == writes) store.update { day -> if (day.enabled) day else day.copy(enabled = true) }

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
                status = MessageStatus.Error, replyTo = messageId,
            )
            val at = thread.items.indexOf(mine)
            thread.copy(items = thread.items.toMutableList().apply {
                // Placed directly after the user's message and tied to its client id.
                add(at + 1, ThreadItem.Reply(failed, local = true, forClientId = mine.clientId))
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

    /** Выполняет запрос и сводит его сбои к [Call]; отмена корутины пробрасывается дальше. */
    private suspend fun <T> call(block: suspend () -> T): Call<T> =
        try {
            // TimeoutCancellationException is a subclass of CancellationException, so it has to be
            // caught first. Otherwise a timeout would be rethrown as cancellation instead of
            // becoming Lost("timeout").
            Call.Got(block())
        } catch (e: TimeoutCancellationException) {
            Call.Lost("timeout")
        } catch (e: CancellationException) {
            // Any other cancellation is rethrown so the calling coroutine can still be cancelled.
            throw e
        } catch (e: HttpException) {
            val code = errorCode(e)
            // Only a 404 that carries the chat_disabled code means the chat is off. Any other 404
            // becomes Refused with its own code.
            if (e.code() == 404 && code == "chat_disabled") {
                Call.Disabled
            } else {
                // With no readable error code, the status is used instead, e.g. 503 gives
                // Refused("http_503", 503).
                Call.Refused(code ?: "http_${e.code()}", e.code())
            }
        } catch (e: UnknownHostException) {
            // These three handlers and InterruptedIOException are all IOException subclasses. They
            // must stay above the IOException handler, or they would collapse into Lost("io").
            Call.NotSent("no_host")
        } catch (e: ConnectException) {
            Call.NotSent("no_connection")
        } catch (e: NoRouteToHostException) {
            Call.NotSent("no_route")
        } catch (e: InterruptedIOException) {
            Call.Lost("io_timeout")
        } catch (e: IOException) {
            Call.Lost("io")
        } catch (e: SerializationException) {
            Call.Refused("bad_body")
        } catch (e: DateTimeParseException) {
            Call.Refused("bad_body")
        }

    /** Код ошибки из тела ответа сервера; `null`, если тела нет или оно не разбирается. */
    private fun errorCode(e: HttpException): String? =
        try {
            // A missing error body gives null, as does a body that fails to decode.
            e.response()?.errorBody()?.string()?.let {
                fridayJson.decodeFromString(WorkErrorDto.serializer(), it).error.code
            }
        } catch (ex: SerializationException) {
            null
        } catch (ex: IllegalArgumentException) {
            null
        }

    private sealed interface Call<out T> {
        val code: String

        data object Disabled : Call<Nothing> {
            override val code: String = "chat_disabled"
        }

        data class Got<T>(val response: T) : Call<T> {
            override val code: String = "ok"
        }

        data class Lost(override val code: String) : Call<Nothing>

        data class NotSent(override val code: String) : Call<Nothing>

        data class Refused(override val code: String, val status: Int? = null) : Call<Nothing> {
            /** Сбой, который стоит повторить: занятый ход, битое тело или ошибка сервера. */
            val transient: Boolean
                get() = code == "turn_busy" || code == "bad_body" || status != null && status >= 500
        }
    }

    private companion object {
        const val BAD_BODY = "bad_body"
        const val BUSY_STEP_MAX_MS = 8000L
        const val BUSY_WAIT_MS = 18000L
        const val CHAT_DISABLED = "chat_disabled"
        const val DEFAULT_MOOD = "happy"
        const val FAILURE_LINE = "I couldn't think that through."
        const val NOT_FOUND = 404
        const val RETRY_FIRST_MS = 30000L
        const val RETRY_MAX_MS = 300000L
        const val SERVER_ERROR = 500
        const val TURN_BUSY = "turn_busy"

        val M2A_COMMANDS: Set<CommandId> = setOf(CommandId.Undo, CommandId.Confirm, CommandId.Keep)
        val NOTE_COMMANDS: Set<CommandId> = setOf(CommandId.NoteForget, CommandId.NoteKeep, CommandId.NoteUndo)

        // Total time to keep retrying a turn_busy refusal.
        const val BUSY_BUDGET_MS = 18_000L

        // Longest single wait between turn_busy retries.
        const val BUSY_RETRY_CAP_MS = 8_000L
    }

    private sealed interface Fetch {
        data object Disabled : Fetch

        data object Failed : Fetch

        data class Got(val day: ChatDay, val mark: Long = 0L) : Fetch
    }
}
