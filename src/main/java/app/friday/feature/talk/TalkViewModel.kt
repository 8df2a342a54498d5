package app.friday.feature.talk

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.common.TimeSource
import app.friday.core.data.chat.ChatPhrasesAsset
import app.friday.core.data.theme.ThemeLook
import app.friday.core.data.theme.ThemeRepository
import app.friday.core.data.work.WorkDayClock
import app.friday.domain.talk.ActResult
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.CheckinAnswers
import app.friday.domain.talk.CheckinEdit
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.PhraseMatcher
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget
import app.friday.domain.work.rules.WorkDay
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

/**
 * The conversation's state: [ui] maps [ChatRepository.thread] through [TalkUiMapper]. This
 * ViewModel only owns what is about presentation: the keyboard, the client-local notes, the
 * arrival cue, and the divider shown when a new day begins.
 */
class TalkViewModel @Inject constructor(
    private val repository: ChatRepository,
    private val phrases: ChatPhrasesAsset,
    private val time: TimeSource,
    // optional — without a plan the conversation renders from the repository alone
    private val plan: TalkPlan? = null,
    // optional — without it the day turns are derived from [WorkDay]
    private val days: WorkDayClock? = null,
    // optional — where the check-in edits are kept across a process death
    private val saved: SavedStateHandle? = null,
    // optional — without it every look is the plain one
    private val themes: ThemeRepository? = null,
) : ViewModel() {
    /**
     * Read each time a day flow is built in watchDay, so a replacement must be in place before
     * that call.
     */
    internal var zone: () -> ZoneId = { ZoneId.systemDefault() }

    private val keyboard = MutableStateFlow(false)

    /** Client-local results of card taps. */
    private val notes = MutableStateFlow<Map<String, ActResult>>(emptyMap())

    /** The reply currently getting the arrival cue. */
    private val arriving = MutableStateFlow<Pair<String, Long>?>(null) // reply key -> uptime ms

    internal var uptime: () -> Long = { SystemClock.uptimeMillis() }

    /** Reply keys that are already on screen; null until the thread was first opened. */
    private val played = MutableStateFlow<Set<String>?>(null)

    /** When the day turned, the first item from the new day carries one divider. */
    private val divider = MutableStateFlow<LocalDate?>(null)

    /** null until the phrases asset has been loaded. */
    private val matcher = MutableStateFlow<PhraseMatcher?>(null)

    /**
     * Widget ids whose tap is already being handled, so a second tap on the same card can't
     * produce a second action.
     */
    private val inFlight = mutableSetOf<String>()

    /** What the person is typing; saved debounced. */
    private val draftText = MutableStateFlow<String?>(null)

    /**
     * The prefilled draft the composer opened with. [onDraft] ignores it until the text
     * differs from it.
     */
    private var unedited: String? = null

    /** Whether the plan is pinned open for editing; ended by a send. */
    private val editing = MutableStateFlow(false)

    /** Task ids marked done optimistically. */
    private val ticked = MutableStateFlow<Set<String>>(emptySet())

    /**
     * The check-in's edits, per card version and task id. Restored from and written back to
     * [saved], so they survive a process death.
     */
    private val checkinEdits = MutableStateFlow(
        CheckinEdits.decode(saved?.get(EDITS_KEY)),
    )

    /** Check-in cards whose shown-once moment has happened. */
    private val checkinFlashed = MutableStateFlow<Set<String>>(emptySet())

    /** The item the list has to scroll to, cleared by [scrolled]. */
    private val scroll = MutableStateFlow<ScrollTarget?>(null)

    private val memoryBits = combine(checkinEdits, checkinFlashed, scroll) { edits, flashed, focus ->
        Triple(edits, flashed, focus)
    }

    private val planBits = combine(
        plan?.firstRun ?: flowOf(null),
        // widened so a missing plan can stand in with null
        plan?.minute?.map<Int, Int?> { it } ?: flowOf(null),
        editing,
        ticked,
    ) { firstRun, minute, pin, done ->
        Triple(firstRun, minute, pin to done)
    }

    @Suppress("UNCHECKED_CAST")
    private val context: Flow<TalkContext> = combine(
        repository.online.onStart { emit(true) },
        keyboard,
        notes,
        divider,
        matcher,
        planBits.onStart { emit(Triple(null, null, false to emptySet())) },
        memoryBits,
    ) { values ->
        val (firstRun, nowMinute, bits) = values[5] as Triple<FirstRunDay?, Int?, Pair<Boolean, Set<String>>>
        val (pin, done) = bits
        val (edits, flashed, focus) = values[6] as Triple<Map<String, Map<String, CheckinEdit>>, Set<String>, ScrollTarget?>
        val results = values[2] as Map<String, ActResult>
        // Actions waiting on the network are kept apart from those that
        // failed or were refused.
        val waiting = results.filterValues { it == ActResult.NeedsConnection }.keys
        // Refused is grouped with Failed, so either outcome marks the action as failed.
        val failed = results.filterValues { it == ActResult.Failed || it == ActResult.Refused }.keys
        // Without a plan, today is the clock's day in the view model's zone.
        val today = plan?.today() ?: time.now().atZone(zone()).toLocalDate()
        TalkContext(
            online = values[0] as Boolean,
            keyboardUp = values[1] as Boolean,
            offlineNotes = waiting,
            divider = values[3] as LocalDate?,
            isSoft = SoftPhraseFilter(values[4] as PhraseMatcher?),
            firstRun = firstRun,
            nowMinute = nowMinute,
            editing = pin,
            ticked = done,
            failedNotes = failed,
            today = today,
            checkinEdits = edits,
            flashed = flashed,
            scrollTo = focus,
        )
    }

    val ui: StateFlow<TalkUi> = combine(repository.thread, context, played, arriving) { thread, ctx, seen, intro ->
        noteDay(thread)
        // before the first open everything in the thread counts as already shown
        val known = if (seen == null) replyKeys(thread) else carried(thread, seen)
        TalkUiMapper.map(
            thread,
            ctx.copy(
                played = known,
                arriving = intro?.first,
                arrivingSince = intro?.second,
            ),
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(STOP_MS),
        initialValue = TalkUi(),
    )

    init {
        viewModelScope.launch { matcher.value = phrases.matcher() }
        viewModelScope.launch {
            repository.thread.collect { thread ->
                // notes only matter while their card is still in the thread
                val live = thread.items.filterIsInstance<ThreadItem.Reply>()
                    .flatMap { reply -> reply.message.widgets.map { it.id } }.toSet()
                notes.update { all -> all.filterKeys { it in live } }
            }
        }
        viewModelScope.launch {
            // Threads that are not yet loaded are skipped, so edits only ever migrate against a
            // loaded thread.
            repository.thread.collect { thread -> if (thread.loaded) edit { CheckinEdits.migrate(thread, it) } }
        }
        viewModelScope.launch {
            // filterNotNull skips the initial null. Only the last text within 400 ms of quiet is
            // saved.
            draftText.filterNotNull().debounce(DRAFT_SAVE_MS).collect { text -> repository.saveDraft(text) }
        }
    }

    /** The theme's look, or the plain one when no theme is available. */
    val look: Flow<ThemeLook>
        get() = themes?.look ?: flowOf(ThemeLook.Plain)

    /** The look to open the composer with, read synchronously from the latest theme. */
    fun lookAtOpen(): ThemeLook = themes?.latest ?: ThemeLook.Plain

    val enabled: Flow<Boolean>
        get() = repository.enabled

    /** The empty state's retry: check availability now. */
    fun refreshAvailability() {
        viewModelScope.launch { repository.refreshAvailability() }
    }

    /** Checks availability again whenever the connection comes back. */
    suspend fun refreshAvailabilityOnReconnect() {
        var wasUp: Boolean? = null
        repository.online.collect { up ->
            // The first value only tells the current state, it is not a reconnect
            if (wasUp == false && up) refreshAvailability()
            wasUp = up
        }
    }

    /**
     * What the composer opens with. A staged prefill is consumed once and goes after the saved
     * draft, never over it.
     */
    suspend fun draft(): String? {
        val saved = repository.draft.first()?.text
        val asked = prefill ?: return saved
        prefill = null
        // The saved draft comes first and the prefill goes on a new line. For example, "hi" plus
        // "plan" gives "hi\nplan".
        val landed = if (saved.isNullOrBlank()) asked else "$saved\n$asked"
        unedited = landed
        return landed
    }

    private var prefill: String? = null

    /** Stage a default the composer opens with. Blank clears it. */
    fun prefill(text: String) {
        // Surrounding whitespace is dropped, and whitespace-only text clears the staged prefill.
        prefill = text.trim().ifEmpty { null }
    }

    /** Loads the thread; what is in it at that point counts as already shown. */
    fun open() {
        viewModelScope.launch {
            repository.open()
            // Seeding happens only on the first open. Later opens keep the accumulated keys, so
            // replies loaded by them still get the arrival cue.
            if (played.value == null) {
                played.value = replyKeys(repository.thread.value)
            }
        }
    }

    /**
     * Reloads the thread each time the work day turns while this is collected. The first value
     * is the current day and is skipped.
     */
    suspend fun watchDay() {
        (days?.days ?: WorkDay.days(time::now, zone, flowOf(WorkDay.DEFAULT_WAKE)))
            .drop(1)
            .collect { _ -> repository.open() }
    }

    /** Send the composer text under the chosen mood. */
    fun send(text: String, mood: String) {
        if (text.isBlank()) return
        // An empty string, not null, so the debounced saver still writes it and the saved draft is
        // cleared.
        draftText.value = ""
        unedited = null
        // Sending unpins editing even if the send later fails.
        editing.value = false // sending ends the pin
        viewModelScope.launch { repository.send(text, mood) }
    }

    /** Persist what the person is typing, ignoring the unchanged prefill. */
    fun onDraft(text: String) {
        // Once any differing text comes in, unedited is cleared. Typing the prefill text back
        // after that is saved like any other text.
        if (text == unedited) return
        unedited = null
        draftText.value = text
    }

    /** Retry a message that was not sent. */
    fun retry(clientId: String) {
        viewModelScope.launch { repository.retryNotSent(clientId) }
    }

    /** Ask again for a reply the server couldn't give yet. */
    fun tryAgain(messageId: Long) {
        viewModelScope.launch { repository.tryAgain(messageId) }
    }

    fun edit() {
        editing.value = true
    }

    /** Mark a step done, optimistically. */
    fun tick(taskId: String) {
        // Without a plan a tick is ignored entirely, including the optimistic mark.
        val today = plan ?: return
        ticked.update { it + taskId }
        viewModelScope.launch { today.tick(taskId) }
    }

    fun firstRunDone() {
        val today = plan ?: return
        viewModelScope.launch { today.firstRunDone() }
    }

    fun tap(tap: CardTap) {
        // The card can receive a second tap before its disabled state reaches it.
        if (!inFlight.add(tap.widgetId)) return

        // Confirming, or skipping, ends the first run.
        if (tap.command == CommandId.Confirm || tap.command == CommandId.OpenSkip) {
            // This runs before the tap's own result is known, and does nothing without a plan.
            firstRunDone()
        }

        // The check-in's answers travel as one arg, built from the card rows.
        val outgoing = if (tap.command == CommandId.CheckinSave) withAnswers(tap) else tap

        viewModelScope.launch {
            try {
                // Whether this is a save is read from tap, while the request uses outgoing's
                // widget, command and params.
                val saving = tap.command == CommandId.CheckinSave
                // A refusal of anything other than a check-in save counts as done.
                val outcome = repository.act(outgoing.widgetId, outgoing.command, outgoing.params)
                    .let { result -> if (result == ActResult.Refused && !saving) ActResult.Done else result }
                // Done clears the card's note, and any other outcome replaces the previous one.
                notes.update { previous ->
                    if (outcome == ActResult.Done) previous - tap.widgetId else previous + (tap.widgetId to outcome)
                }
                // A completed save folds the edit into the thread and scrolls to the newest line.
                if (outcome == ActResult.Done && saving) {
                    edit { current -> CheckinEdits.saved(repository.thread.value, current, tap.widgetId) }
                    scroll.value = ScrollTarget.Newest
                }
            } finally {
                // This runs even when act throws or is cancelled, so the card always leaves inFlight.
                inFlight.remove(tap.widgetId)
            }
        }
    }

    /**
     * An edit to one check-in row, applied into the map for the card's version. `Flashed` only
     * records that the card's shown-once moment happened.
     */
    fun checkin(tap: CheckinTap) {
        if (tap is CheckinTap.Flashed) {
            checkinFlashed.update { it + tap.widgetId }
            return
        }
        // Edits to a card whose save is in flight are dropped, so the answers sent match what was
        // shown.
        if (tap.widgetId in inFlight) return
        // Edits are keyed by card version, so edits made on an older version never apply to a
        // newer one.
        val key = CheckinEdits.key(tap.widgetId, tap.version)
        val task = checkinCard(tap.widgetId)?.card?.rows
            ?.firstOrNull { it.taskId == tap.taskId }
        edit { all ->
            val row = all[key].orEmpty()[tap.taskId] ?: CheckinEdit()
            val next = when (tap) {
                is CheckinTap.Count -> row.copy(done = tap.value)
                is CheckinTap.Toggle ->
                    task?.let { row.copy(done = CheckinAnswers.toggled(it, row)) } ?: row
                is CheckinTap.Step ->
                    task?.let { row.copy(done = CheckinAnswers.stepped(it, row, tap.delta)) } ?: row
                is CheckinTap.Reason -> row.copy(reasonSet = true, reason = tap.reason)
                is CheckinTap.Flashed -> row
            }
            all + (key to (all[key].orEmpty() + (tap.taskId to next)))
        }
    }

    /** Point the list at the check-in card. */
    fun focusCheckin() {
        scroll.value = ScrollTarget.Checkin
    }

    fun scrolled() {
        scroll.value = null
    }

    private fun edit(change: (Map<String, Map<String, CheckinEdit>>) -> Map<String, Map<String, CheckinEdit>>) {
        val before = checkinEdits.value
        // The state is persisted only when the change altered the map, which keeps the
        // SavedStateHandle from being rewritten on no-op taps.
        val next = checkinEdits.updateAndGet(change)
        if (next != before) saved?.set(EDITS_KEY, CheckinEdits.encode(next))
    }

    private fun checkinCard(widgetId: String): Widget.Checkin? =
        repository.thread.value.items
            .asSequence()
            .filterIsInstance<ThreadItem.Reply>()
            .flatMap { it.message.widgets }
            .filterIsInstance<Widget.Checkin>()
            .find { it.id == widgetId }

    /** Adds the check-in's answers, built from the current card rows and the migrated edits. */
    private fun withAnswers(tap: CardTap): CardTap {
        val checkin = checkinCard(tap.widgetId) ?: return tap
        // Edits are migrated against the current thread before the answers are built.
        val edits = CheckinEdits.migrate(repository.thread.value, checkinEdits.value)
        val answers = CheckinAnswers.build(
            rows = checkin.card.rows,
            edits = edits[CheckinEdits.key(checkin.id, checkin.card.version)].orEmpty(),
        )
        // Any "answers" already in params is replaced.
        return tap.copy(params = tap.params + (ANSWERS to CheckinAnswers.json(answers)))
    }

    /** The screen drives this from the ime inset. */
    fun setKeyboard(up: Boolean) {
        keyboard.value = up
    }

    fun arrived(key: String) {
        // Once anything has arrived, played is no longer null, so open() will not seed it from the
        // thread.
        played.update { it.orEmpty() + key }
        // If the same key arrives again, its original start time is kept, so the cue is not
        // restarted.
        if (arriving.value?.first != key) arriving.value = key to uptime()
    }

    private fun noteDay(thread: TalkThread) {
        val newest = thread.day ?: return
        when (val seen = openedDay) {
            // The first day seen only records the baseline. A divider appears only when a later
            // emission carries a different day.
            null -> openedDay = newest // already on screen when Talk opened — no divider
            newest -> Unit
            else -> {
                openedDay = newest
                divider.value = newest
            }
        }
    }

    /**
     * A plain var, not a flow, because it is read and written only inside noteDay.
     */
    private var openedDay: LocalDate? = null

    private companion object {
        const val ANSWERS = "answers"
        const val DRAFT_SAVE_MS = 400L
        const val EDITS_KEY = "checkin_edits"
        /**
         * Keeps upstream collection alive for 5 s after the last subscriber leaves, so a quick
         * resubscribe reuses the state.
         */
        const val STOP_MS = 5000L

        /** The keys of everything in the thread: the greeting and every reply. */
        fun replyKeys(thread: TalkThread): Set<String> = buildSet {
            // "greeting" is the key used for the greeting in this set.
            if (thread.greeting != null) add("greeting")
            thread.items.filterIsInstance<ThreadItem.Reply>().forEach { add(TalkUiMapper.keyOf(it)) }
        }

        /**
         * [seen] plus the reply keys of server replies whose question was already shown as
         * cared for or failed.
         */
        fun carried(thread: TalkThread, seen: Set<String>): Set<String> {
            val carry = thread.items
                .filterIsInstance<ThreadItem.Reply>()
                .filterNot { it.local }
                .mapNotNull { r ->
                    val toId = r.message.replyTo ?: return@mapNotNull null
                    val mine = thread.items.firstNotNullOfOrNull { item ->
                        (item as? ThreadItem.Mine)?.takeIf { it.serverId == toId }
                    }
                    // A server reply counts as shown when its question was shown as cared for
                    // ("care:" + the client id) or failed ("fail:" + the server id). For example,
                    // reply 42 answering server id 7 adds "re:42" if "fail:7" is in seen.
                    val echoed = mine != null && seen.contains("care:" + mine.clientId) ||
                        seen.contains("fail:$toId")
                    if (echoed) "re:" + r.message.id else null
                }
            // The same set is returned when nothing carries over.
            return if (carry.isEmpty()) seen else seen + carry
        }
    }
}
