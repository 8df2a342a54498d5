package app.friday.core.data.chat

import app.friday.core.common.TimeSource
import app.friday.core.data.work.WorkSync
import app.friday.core.network.ChatApi
import app.friday.domain.talk.ChatDraft
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.PhraseMatcher
import app.friday.domain.talk.TalkThread
import app.friday.domain.work.rules.WorkDay
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class ServerChatRepository(
    private val api: () -> ChatApi,
    private val phrases: suspend () -> PhraseMatcher,
    private val store: ChatLocalStore,
    private val network: OnlineState,
    private val signedIn: Flow<Boolean>,
    private val workSync: WorkSync,
    private val newId: () -> String,
    private val time: TimeSource,
    private val scope: CoroutineScope,
    private val timings: ChatTimings = ChatTimings(),
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    private val log: (String) -> Unit = ChatMappers.log,
    private val afterPlanCommand: suspend () -> Unit = {},
    private val dayAt: (Instant, ZoneId) -> LocalDate = { at, z -> WorkDay.of(at, z, null) },
) : ChatRepository {

    @Volatile private var lastCheck: Instant? = null

    @Volatile private var writes = 0L

    @Volatile private var pendingPolling = false
    private val state = MutableStateFlow(TalkThread())
    override val thread: StateFlow<TalkThread> = state.asStateFlow()

    override val online: Flow<Boolean>
        get() = network.online

    // Chat counts as enabled only while signed in and the day is not Disabled, so an Unknown day
    // still counts as enabled.
    override val enabled: Flow<Boolean> =
        combine(store.state.map { day -> day != DaySlot.Disabled }, signedIn) { on, live ->
            on && live
        }.distinctUntilChanged()

    override val draft: Flow<ChatDraft> =
        store.state.map { day ->
            when (day) {
                // Both slots without a loaded day show an empty draft rather than keeping the
                // previous one.
                DaySlot.Disabled, DaySlot.Unknown -> ChatDraft()
                is DaySlot.Ready -> day.day.draft
            }
        }.distinctUntilChanged()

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
    }
}
