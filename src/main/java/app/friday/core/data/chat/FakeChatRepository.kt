/*
 * Runs a whole chat conversation on the device: sent text becomes a user bubble, and a turn then
 * answers it with a scripted reply built from an in-memory task world, an optional plan store and
 * an optional check-in store. Every thread change goes through one state flow, and message ids
 * come from one counter that only grows. Card taps come back through act, which finds the card by
 * id and sends it to the plan, check-in, care or generic handler. A change card records an undo
 * closure under its id, and tapping Undo runs that closure once.
 */
package app.friday.core.data.chat

import app.friday.core.common.TimeSource
import app.friday.core.data.notebook.FakeCheckinDay
import app.friday.core.data.plan.FakePlanDay
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.SkipCard
import app.friday.domain.plan.SkipChoice
import app.friday.domain.plan.SkipReason
import app.friday.domain.plan.SkipRules
import app.friday.domain.plan.SkipStep
import app.friday.domain.talk.ActResult
import app.friday.domain.talk.BubbleState
import app.friday.domain.talk.ChatDay
import app.friday.domain.talk.ChatDraft
import app.friday.domain.talk.ChatMessage
import app.friday.domain.talk.ChatRepository
import app.friday.domain.talk.ClientAction
import app.friday.domain.talk.CommandId
import app.friday.domain.talk.Face
import app.friday.domain.talk.MessageAction
import app.friday.domain.talk.MessageStatus
import app.friday.domain.talk.PhraseMatcher
import app.friday.domain.talk.PlanState
import app.friday.domain.talk.Role
import app.friday.domain.talk.TalkThread
import app.friday.domain.talk.ThreadItem
import app.friday.domain.talk.Widget
import app.friday.domain.talk.WidgetAction
import app.friday.domain.talk.WidgetState
import app.friday.domain.work.rules.WorkDay
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * The chat brain, running entirely on this device: scripted replies over a
 * small in-memory world, optionally backed by a fake plan store and a fake
 * check-in store.
 *
 * Quick replies and changes arrive as JSON cards through [ChatMappers], and
 * the bubbles are written in the `<ref>` vocabulary.
 *
 * Every change card carries an undo that puts the change back.
 *
 * The phrase matcher arrives as a suspending provider.
 * [thinkMs] paces replies like a model would.
 */
class FakeChatRepository(
    private val phrases: suspend () -> PhraseMatcher,
    private val network: OnlineState,
    private val newId: () -> String,
    private val time: TimeSource,
    private val scope: CoroutineScope,
    private val thinkMs: Long = THINK_MS,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    private val plan: FakePlanDay? = null,
    private val memory: FakeCheckinDay? = null,
) : ChatRepository {

    // One row of a change card; change(id, rows) writes its three fields into the card's JSON
    // "rows" array.
    private data class Row(val verb: String, val title: String, val detail: String)

    /** The working day for the current time. */
    internal fun today(): LocalDate = WorkDay.of(time.now(), zone(), null)

    // Hour of the current instant in the configured zone, read only by greeting() to pick its
    // opening word.
    private fun hour(): Int = time.now().atZone(zone()).hour

    // Single source of truth for the thread; every edit goes through update or a full reset in
    // open().
    private val state = MutableStateFlow(TalkThread())
    // Holds the unsent text with its day; the public draft flow hides it once the day changes.
    private val draftText = MutableStateFlow<ChatDraft?>(null)
    // Makes turns run one at a time, so a second message's answer cannot land before the first's.
    private val turns = Mutex()

    // Mutable task and goal state that reply() reads and changes and that the undo closures put
    // back.
    private val world = World()

    /** Undo closures, keyed by change-card id. */
    private val undos = mutableMapOf<String, () -> Unit>()

    /** Counter for plan and skip card ids. */
    private var planSeq = 0

    // Read-only view of state, so callers observe the thread but change it only through this
    // class.
    override val thread: StateFlow<TalkThread> = state.asStateFlow()
    override val online: Flow<Boolean> get() = network.online
    override val enabled: Flow<Boolean> = flowOf(true)
    // A draft saved on an earlier day maps to null, so yesterday's text never shows up today.
    override val draft: Flow<ChatDraft?> =
        draftText.map { draft -> draft?.takeIf { it.day == today() } }

    /** Setup version of [memory] the thread was last built from. */
    private var builtSetup: Int? = null

    /** Strictly increasing, so thread ordering never depends on the clock granularity */
    private var seq = 0L

    /** The plan store, if one is wired; its live plan card follows it. */
    init {
        // Repaints the live plan card on every change the plan store reports; the collector runs
        // for as long as scope lives.
        plan?.let { day ->
            scope.launch { day.changed.collect { refreshLivePlan() } }
        }
    }

    // Rebuilds the thread when the day has rolled over or the check-in store's setup version has
    // changed; otherwise it keeps the current thread.
    override suspend fun open() {
        // Computed once, so the guard and the new ChatDay use the same day even across midnight.
        val today = today()
        if (state.value.day == today && builtSetup == memory?.setup) return
        builtSetup = memory?.setup
        // The day's memory as it stands now, renumbered for this thread.
        val carried = (memory?.messages() ?: emptyList())
            .map { it.copy(id = ++seq) }
        // A missing check-in store counts as not waiting, so the plan still opens the day when
        // only the plan store is wired.
        val fake = plan
        if (fake != null &&
            fake.status != PlanStatus.Skipped &&
            memory?.waiting() != true
        ) {
            // The plan opens the day, ahead of the carried memory.
            val plan = listOf<ChatMessage>(planMessage(FakePlanDay.DRAFT_LINES)) + carried
            // This branch adds no greeting, because the plan message takes the greeting's place.
            state.value = TalkThread().withDay(ChatDay(today, plan, CALLS, false))
            return
        }
        // The greeting only shows on an empty day.
        state.value = TalkThread().withDay(
            ChatDay(today, carried, CALLS, false, if (carried.isEmpty()) greeting() else null),
        )
    }

    /** Applies a check-in or note card command against the check-in store. */
    private fun memoryCommand(fake: FakeCheckinDay, card: Widget, command: CommandId, params: Map<String, String>) {
        // Read before act so the check below can tell whether this command is the one that ended
        // the wait.
        val waited = fake.waiting()
        // A null outcome means the store ignored the command, and the thread is left untouched.
        val outcome = fake.act(card, command, params) ?: return
        state.update { thread ->
            val withCard = thread.copy(
                items = thread.items.map { item ->
                    if (item is ThreadItem.Reply && item.message.widgets.any { it.id == card.id }) {
                        // Only the message holding the tapped card is rewritten; a null
                        // cardActions keeps its existing buttons.
                        item.copy(
                            message = item.message.copy(
                                actions = outcome.cardActions ?: item.message.actions,
                                widgets = item.message.widgets.map { if (it.id == card.id) outcome.widget else it },
                            ),
                        )
                    } else {
                        item
                    }
                },
            )
            // New messages from the store get fresh ids from seq so they sort after everything
            // already in the thread.
            withCard.merge(outcome.messages.map { it.copy(id = ++seq) })
        }
        // Once the check-in stops waiting, a drafted plan gets posted.
        if (waited && !fake.waiting() && plan?.status == PlanStatus.Draft) {
            // Example: the check-in was waiting, this command completed it, and the plan is still
            // Draft, so the draft plan card is posted now.
            val draft = planMessage(FakePlanDay.DRAFT_LINES)
            state.update { it.merge(listOf(draft)) }
        }
    }

    // Availability is fixed here: enabled is always true and online comes from network.
    override suspend fun refreshAvailability() = Unit

    // Adds the user's bubble at once and starts the answer turn in the background; the function
    // returns before any reply exists.
    override suspend fun send(text: String, mood: String) {
        val message = text.trim()
        // Whitespace-only input is dropped without creating a bubble.
        if (message.isEmpty()) return
        // The client id ties the bubble to its later turn and to retryNotSent.
        val clientId = newId()
        // The crisis check runs on the trimmed text before anything is shown, so the local care
        // item can appear with the bubble.
        val caring = phrases().isCrisis(message)
        val online = network.isOnline()
        state.update {
            // Offline messages start as NotSent and no turn is launched for them.
            val thread = it.addMine(clientId, message, if (online) BubbleState.Waiting else BubbleState.NotSent)
            if (caring) thread.addLocalCare(clientId) else thread
        }
        if (online) {
            // The turn runs on scope and queues on the turns mutex behind any earlier turn.
            scope.launch { turn(clientId, caring) }
        } else if (caring) {
            // A crisis message goes out as soon as the connection is back.
            scope.launch {
                // Suspends until the first true value; the retry then rechecks that the bubble is
                // still NotSent.
                network.online.first { it }
                retryNotSent(clientId)
            }
        }
    }

    // Only a bubble still in NotSent is retried, and only while online; any other state or an
    // unknown id does nothing.
    override suspend fun retryNotSent(clientId: String) {
        val message = state.value.mine(clientId) ?: return
        if (message.state == BubbleState.NotSent && network.isOnline()) {
            state.update { it.withState(clientId, BubbleState.Waiting) }
            // Crisis status is worked out again from the stored text, since it was not saved with
            // the bubble.
            val caring = phrases().isCrisis(message.text)
            scope.launch { turn(clientId, caring) }
        }
    }

    override suspend fun tryAgain(messageId: Long) = Unit

    // Offline taps return NeedsConnection without touching the thread; otherwise the result is
    // always Done, even when no card matches.
    override suspend fun act(widgetId: String, command: CommandId, params: Map<String, String>): ActResult {
        if (!network.isOnline()) return ActResult.NeedsConnection
        // Holds the tap briefly so the caller can show the button as in flight before the card
        // changes.
        delay(TAP_MS) // visible in-flight, then the card settles
        // Searches every reply's widgets by id, so a card is found wherever it sits in the thread.
        val card = state.value
            .items
            .filterIsInstance<ThreadItem.Reply>()
            .flatMap { it.message.widgets }
            .firstOrNull { it.id == widgetId }
        val fake = plan
        val note = memory
        // Branch order decides routing: plan and skip cards need the plan store and check-in or
        // note cards need the check-in store; without that store they fall to the generic branch.
        when {
            fake != null && card is Widget.Plan -> planCommand(fake, card, command, params)
            fake != null && card is Widget.Skip -> planCommand(fake, card, command, params)
            note != null && card is Widget.Checkin -> memoryCommand(note, card, command, params)
            note != null && card is Widget.Note -> memoryCommand(note, card, command, params)
            card is Widget.Helpline -> {
                // The care answer gets its own id from seq, taken before the update runs.
                val at = ++seq
                state.update { FakeCare.answer(it, card.id, command, at) }
            }
            // Any other card goes through tapped(); unknown commands leave it unchanged.
            card != null -> state.update { it.withWidget(tapped(card, command)) }
        }
        return ActResult.Done
    }

    /** The newest draft or confirmed plan card in the thread: the one that follows the data. */
    private fun livePlan(): Widget.Plan? = state.value
        .items
        .filterIsInstance<ThreadItem.Reply>()
        .flatMap { it.message.widgets }
        .filterIsInstance<Widget.Plan>()
        .lastOrNull { it.planState == PlanState.Draft || it.planState == PlanState.Confirmed }

    /** Repaint the live in-chat plan card from the plan store. */
    internal fun refreshLivePlan() {
        // Does nothing without a plan store or without a Draft or Confirmed plan card in the
        // thread.
        val day = plan ?: return
        val live = livePlan() ?: return
        // Draft keeps its state and only takes the store's current card; Skipped keeps the old
        // card body and just relabels it.
        val updated = when (day.status) {
            PlanStatus.Skipped -> live.copy(
                planState = PlanState.Skipped,
                card = live.card.copy(label = "▤ Plan · skipped today"),
            )
            PlanStatus.Confirmed -> live.copy(
                planState = PlanState.Confirmed,
                card = day.card(),
            )
            else -> live.copy(card = day.card())
        }
        // Only the live card is replaced; older Moved or Skipped cards keep what they last showed.
        state.update { it.withWidget(updated) }
        // A skipped plan's message loses its buttons so nothing can act on a plan that no longer
        // applies.
        if (day.status == PlanStatus.Skipped) {
            // A skipped plan's message loses its actions.
            state.update { t ->
                t.copy(
                    items = t.items.map { item ->
                        if (item is ThreadItem.Reply && item.message.widgets.any { it.id == live.id }) {
                            item.copy(message = item.message.copy(actions = emptyList()))
                        } else {
                            item
                        }
                    },
                )
            }
        }
        // Once the calendar is connected, messages still offering Connect get the done actions instead.
        if (day.status == PlanStatus.Confirmed && day.calendarConnected) {
            // Checks for a Connect calendar client action, wherever in the thread it appears.
            fun offersConnect(m: ChatMessage) = m.actions.any {
                it is MessageAction.Client && it.action == ClientAction.ConnectCalendar
            }
            // The Undo changes button is offered only while the store still holds changes.
            val undoable = day.changes.isNotEmpty()
            // Every message still offering Connect is rewritten, not just the live card's own
            // message.
            state.update { t ->
                t.copy(
                    items = t.items.map { item ->
                        if (item is ThreadItem.Reply && offersConnect(item.message)) {
                            item.copy(
                                message = item.message.copy(
                                    actions = doneActions(live.id, undoable),
                                ),
                            )
                        } else {
                            item
                        }
                    },
                )
            }
        }
    }

    // Handles plan and skip card commands: each one changes the plan store, then posts a reply
    // built from the store's new state.
    private fun planCommand(fake: FakePlanDay, card: Widget, command: CommandId, params: Map<String, String>) {
        // Posts append through merge; they never replace the tapped message.
        fun post(m: ChatMessage) = state.update { it.merge(listOf(m)) }
        when (command) {
            // Minimum confirms the same way as Confirm; it is what the One block button on a
            // counted skip sends.
            CommandId.Confirm, CommandId.Minimum -> {
                fake.confirm()
                val lines = buildList {
                    // The second line, when present, joins every pending change into one sentence.
                    add(if (fake.calendarConnected) "Plan confirmed. 3 blocks on your calendar." else "Plan confirmed.")
                    if (fake.changes.isNotEmpty()) add(fake.changes.joinToString(" "))
                }
                // Without a connected calendar, the confirm offers to connect one.
                post(
                    planMessage(
                        lines,
                        Face.Proud,
                        folded = "▤ Plan · confirmed below",
                        actions = { id ->
                            if (fake.calendarConnected) {
                                // With a calendar connected, the settled buttons appear at once
                                // and there is no Connect step.
                                doneActions(id, fake.changes.isNotEmpty())
                            } else {
                                listOf(
                                    MessageAction.Client(
                                        label = "Connect",
                                        action = ClientAction.ConnectCalendar,
                                        primary = true,
                                    ),
                                    MessageAction.Command(
                                        label = "Not now",
                                        command = CommandId.ConnectLater,
                                        widgetId = id,
                                    ),
                                )
                            }
                        },
                    ),
                )
            }
            // Clears the Apply changes buttons from the thread before the confirmation is posted,
            // so they cannot be tapped twice.
            CommandId.ApplyChanges -> {
                // The Apply changes buttons come off first.
                state.update { it.withoutApplyChanges() }
                // The reply points doneActions at the tapped card's id, not at a new plan card.
                post(friday(
                    listOf("Applied. <ref>Laundry</ref> is on tomorrow."),
                    actions = doneActions(card.id, hasUndoChanges = false),
                ))
            }
            CommandId.UndoChange -> {
                // Reverts the store first, so the plan message built next shows the plan as it was
                // before.
                fake.undoChange()
                post(planMessage(listOf("Back to the plan before.")))
            }
            // Keeps the Undo changes button only while the store still has changes to undo.
            CommandId.ConnectLater -> post(friday(
                listOf("Okay. I'll ask again tomorrow."),
                actions = doneActions(card.id, fake.changes.isNotEmpty()),
            ))
            CommandId.OpenSkip -> {
                val lines = listOf("No plan today? That's allowed.", "What's up?")
                // Skip sheet ids share planSeq with plan cards, so no two cards get the same id.
                post(friday(lines, widgets = listOf(skipWidget(fake, "fake-skip-${++planSeq}", SkipStep.Open, null))))
            }
            CommandId.Skip -> {
                // A missing or unknown reason is treated as Other.
                val reason = SkipReason.of(params["reason"]) ?: SkipReason.Other
                // A skip counts when its reason is not free or no free days remain; example: a
                // free reason with freeDaysLeft 0 still counts.
                val counts = !reason.free || fake.freeDaysLeft <= 0
                // The anyway parameter comes only from the Skip anyway button, so the second tap
                // skips and the sheet is not shown again.
                if (counts && params["anyway"] == null) {
                    // A skip that counts asks first: one block, skip anyway, or it's real.
                    state.update { it.withWidget(skipWidget(fake, card.id, SkipStep.Counted, reason)) }
                    val actions = buildList {
                        add(MessageAction.Command("One block", CommandId.Minimum, card.id, primary = true))
                        // Skip anyway is offered only while weekly skips remain, and It's real
                        // only while overrules remain.
                        if (fake.skipsLeft > 0) {
                            add(
                                MessageAction.Command(
                                    "Skip anyway", CommandId.Skip, card.id,
                                    mapOf("reason" to reason.wire, "anyway" to "1"),
                                ),
                            )
                        }
                        if (fake.overruleLeft > 0) add(MessageAction.Command("It's real", CommandId.Overrule, card.id))
                    }
                    val lines = if (fake.skipsLeft > 0) {
                        SkipRules.countedLines(fake.skipsLeft)
                    } else {
                        listOf(NONE_LEFT)
                    }
                    post(friday(lines, Face.Soft, actions))
                } else {
                    // Free or confirmed: the day is skipped and the sheet closes.
                    val wasLive = livePlan() != null
                    fake.skip(reason)
                    // Only repaint when there was a live plan card.
                    if (wasLive) refreshLivePlan()
                    state.update { it.withWidget(skipWidget(fake, card.id, SkipStep.Done, reason)) }
                    // A free skip uses the reason's own line from SkipRules.FREE_LINES; getValue
                    // throws if a reason has no entry there.
                    val lines = if (counts) listOf("Skipped. The day's yours.") else SkipRules.FREE_LINES.getValue(reason).let { listOf(it) }
                    post(friday(lines))
                }
            }
            CommandId.Overrule -> {
                // Overrule spends an overrule and then skips as Sick, which the reply calls free.
                fake.overrule()
                fake.skip(SkipReason.Sick)
                refreshLivePlan()
                post(friday(listOf("Okay, it's real. This one is free.")))
            }
            else -> Unit
        }
    }

    /** A plan-posted bubble: Friday's line, the plan card adopted, live actions attached. */
    private fun planMessage(
        lines: List<String>,
        face: Face = Face.Room,
        folded: String = "▤ Plan · changed below",
        actions: ((String) -> List<MessageAction>)? = null,
    ): ChatMessage {
        // Throws when no plan store is wired; every caller checks for one first.
        val fake = checkNotNull(plan)
        // The card that was live is folded to Moved with the given label, so only the new card
        // follows the store.
        livePlan()?.let { old ->
            // The previous live card folds into a one-line quote.
            state.update {
                // Still the thread flow here; the local val on the next lines shadows state for
                // the rest of this function.
                it.withWidget(old.copy(planState = PlanState.Moved, card = old.card.copy(label = folded)))
            }
        }
        // Plan card ids use planSeq, separate from the fake-N ids that nextWidgetId gives JSON
        // cards.
        val id = "fake-plan-${++planSeq}"
        // Local PlanState; from here on, state in this function no longer means the thread flow.
        val state = if (fake.status == PlanStatus.Confirmed) PlanState.Confirmed else PlanState.Draft
        // Without an actions builder, draft buttons are used, and Undo change appears only after
        // the plan version passes 1.
        return friday(
            lines,
            face,
            actions = actions?.invoke(id) ?: draftActions(id, fake.version > 1),
            widgets = listOf(Widget.Plan(id, state, fake.card())),
        )
    }

    // Builds a reply whose id is taken from seq at build time, unlike msg(), whose id the caller
    // sets.
    private fun friday(
        lines: List<String>,
        face: Face = Face.Room,
        actions: List<MessageAction> = emptyList(),
        widgets: List<Widget> = emptyList(),
    ): ChatMessage = ChatMessage(
        id = ++seq,
        role = Role.Friday,
        lines = lines,
        face = face,
        actions = actions,
        widgets = widgets,
    )

    // Returns no buttons at all when no plan store is wired.
    private fun draftActions(widget: String, hasUndoChange: Boolean): List<MessageAction> =
        buildList {
            val fake = plan ?: return@buildList
            // Confirm carries the plan version it was shown with.
            add(
                MessageAction.Command(
                    label = "Confirm plan",
                    command = CommandId.Confirm,
                    widgetId = widget,
                    params = mapOf("version" to fake.version.toString()),
                    primary = true,
                ),
            )
            add(MessageAction.Client(label = "Edit", action = ClientAction.EditPlan))
            add(MessageAction.Command(label = "Not today", command = CommandId.OpenSkip, widgetId = widget))
            if (hasUndoChange) {
                add(
                    MessageAction.Command(
                        label = "Undo change",
                        command = CommandId.UndoChange,
                        widgetId = widget,
                        params = mapOf("version" to fake.version.toString()),
                    ),
                )
            }
            // Sends the text "Lighter day", which planReply turns into startLater while the plan
            // is a draft.
            add(MessageAction.Send(label = "Lighter day", text = "Lighter day"))
        }

    /** The actions after a plan is settled. */
    private fun doneActions(widget: String, hasUndoChanges: Boolean, undoChange: Boolean = false): List<MessageAction> =
        buildList {
            if (undoChange) add(MessageAction.Command("Undo change", CommandId.UndoChange, widget))
            add(MessageAction.Send("All set", "All set"))
            if (hasUndoChanges) add(MessageAction.Command("Undo changes", CommandId.UndoTodoChanges, widget))
            add(MessageAction.Send("What's first?", "What's first?"))
        }

    /** The skip sheet: every reason, and whether it counts against the week. */
    private fun skipCard(plan: FakePlanDay, step: SkipStep, chosen: SkipReason?): SkipCard = SkipCard(
        title = "Skip today",
        skipsLeft = plan.skipsLeft,
        leftLabel = SkipRules.leftLabel(plan.skipsLeft),
        reasons = SkipReason.entries.map {
            SkipChoice(
                reason = it,
                label = it.label,
                counts = !it.free || plan.freeDaysLeft <= 0,
            )
        },
        step = step,
        chosen = chosen,
    )

    // Builds the skip widget for one step; the same card id is reused across Open, Counted and
    // Done.
    private fun skipWidget(plan: FakePlanDay, id: String, step: SkipStep, chosen: SkipReason?): Widget.Skip {
        val card = skipCard(plan, step, chosen)
        // Reason buttons exist only at Open; at Counted the choices sit on the message's actions
        // instead.
        val options = step == SkipStep.Open
        // Only the finished sheet is closed; reason buttons show only while it is open.
        val state = if (step == SkipStep.Done) WidgetState.Done else WidgetState.Open
        return Widget.Skip(
            id,
            state,
            if (options) {
                // Each reason button sends Skip with its wire value, which SkipReason.of reads
                // back.
                card.reasons.map {
                    WidgetAction.Command(
                        it.label,
                        CommandId.Skip,
                        mapOf("reason" to it.reason.wire),
                    )
                }
            } else {
                emptyList()
            },
            null,
            card,
        )
    }

    /** The chat phrases that route a thread reply to the plan store. */
    private fun planReply(text: String): ChatMessage? {
        // Returns null with no plan store or when no phrase matches, so the turn falls back to
        // reply().
        val fake = plan ?: return null
        // Matching runs on the normalized text, while the raw text is kept for nothing here.
        val m = PhraseMatcher.normalize(text)
        return when {
            // Runs before reply(), so "slept badly" on a draft plan changes the plan instead of
            // getting the low-mood answer.
            fake.status == PlanStatus.Draft && m.contains(Regex("start later|slept badly|lighter")) -> {
                fake.startLater()
                planMessage(FakePlanDay.CHANGE_LINES, Face.Soft)
            }
            // Only a confirmed plan can have its gym block moved.
            fake.status == PlanStatus.Confirmed && m.contains("move gym") -> {
                // Takes the first h:mm in the text and pads it to five characters: "move gym 9:30"
                // gives "09:30"; with no time it uses "20:00".
                val time = Regex("""(\d{1,2}):(\d{2})""").find(m)?.value?.padStart(CLOCK_LENGTH, '0') ?: "20:00"
                fake.moveGym(time)
                planMessage(
                    listOf("Done. <ref>Gym</ref> moves to ${fake.gymAt}, and so does its calendar event.", "<ref>Laundry</ref> moves to tomorrow when you apply."),
                    actions = { id ->
                        listOf<MessageAction>(
                            MessageAction.Command("Apply changes", CommandId.ApplyChanges, widgetId = id, primary = true),
                        ) + doneActions(id, hasUndoChanges = false, undoChange = true)
                    },
                )
            }
            // Anchored, so only text that starts with "not today" opens the skip sheet.
            fake.status == PlanStatus.Draft && m.contains(Regex("^not today")) -> {
                val lines = listOf("No plan today? That's allowed.", "What's up?")
                val widget = skipWidget(fake, "fake-skip-${++planSeq}", SkipStep.Open, null)
                friday(lines, widgets = listOf(widget))
            }
            else -> null
        }
    }

    /** A live card becomes what it looks like after the action fired. */
    private fun tapped(card: Widget, command: CommandId): Widget = when {
        // remove makes the undo run at most once; a second Undo on the same card finds no closure.
        card is Widget.Change && command == CommandId.Undo -> {
            undos.remove(card.id)?.invoke()
            card.copy(state = WidgetState.Undone, actions = emptyList())
        }
        card is Widget.Confirm && command == CommandId.Keep -> {
            card.copy(state = WidgetState.Kept, actions = emptyList())
        }
        // The undo is stored under the confirm card's own id, and the change card built from it
        // keeps that id, so its Undo button finds the closure.
        card is Widget.Confirm && command == CommandId.Confirm -> {
            world.dentist = false
            undos[card.id] = { world.dentist = true }
            change(card.id, listOf(Row("deleted", card.title, "Deleted")))
                .let(ChatMappers::widget)
        }
        else -> card // any other command leaves the card as it is
    }

    // Empty text clears the draft instead of saving an empty one.
    override suspend fun saveDraft(text: String) {
        draftText.value = if (text.isNotEmpty()) ChatDraft(text, today()) else null
    }

    /** One turn: the pending bubble, a think delay, then the answer. */
    private suspend fun turn(clientId: String, caring: Boolean) {
        // The mutex makes this turn finish, delay included, before the next queued turn starts.
        turns.withLock {
            // The bubble may be gone if the thread was rebuilt meanwhile; then the turn does
            // nothing.
            val message = state.value.mine(clientId) ?: return@withLock
            state.update { it.withState(clientId, BubbleState.Sending) }
            // Both ids are taken up front, so the reply lands right after its user message even
            // though it arrives later.
            val userId = ++seq
            val replyId = ++seq
            val user = ChatMessage(id = userId, role = Role.User, clientId = clientId, text = message.text)
            // Care turns skip the thinking bubble and the delay.
            if (!caring) {
                val pending = ChatMessage(
                    id = replyId,
                    role = Role.Friday,
                    status = MessageStatus.Pending,
                    replyTo = userId,
                )
                // The pending placeholder uses replyId, so the final answer merged below has the
                // same id.
                state.update { it.merge(listOf(user, pending)) }
                delay(thinkMs)
            }
            // Order of precedence: care first, then plan phrases, then the general script.
            val answer = if (caring) care() else planReply(message.text) ?: reply(message.text)
            // Scripted messages come with id 0 and get their real id and reply link here.
            val final = answer.copy(id = replyId, replyTo = userId)
            state.update { it.merge(listOf(user, final)) }
        }
    }

    // Builds a script reply with id 0; quick reply texts and JSON cards become chips and widgets.
    private fun msg(
        lines: Array<String>,
        face: Face = Face.Room,
        quick: List<String> = emptyList(),
        go: WidgetAction? = null,
        cards: List<JsonObject> = emptyList(),
    ): ChatMessage = ChatMessage(
        id = 0, // stamped by the caller
        role = Role.Friday,
        lines = lines.toList(),
        face = face,
        // No quick replies while in care mode.
        quickReplies = if (state.value.care) emptyList() else quick,
        go = go,
        widgets = cards.map(ChatMappers::widget),
    )

    // Picks the opening word from the hour: 5 to 11 is Morning, 12 to 17 Afternoon, 18 and later
    // Evening, and 0 to 4 Hi.
    private fun greeting(): ChatMessage {
        val hour = hour()
        val part = when {
            hour in MORNING until NOON -> "Morning"
            hour in NOON until EVENING -> "Afternoon"
            hour >= EVENING -> "Evening"
            else -> "Hi"
        }
        // With the starting world this is NeetCode and Gym, giving "2 left today.
        // <ref>NeetCode</ref> is next."
        val left = world.left()
        val rest = if (left.isEmpty()) {
            "All done today. Nice."
        } else {
            "${left.size} left today. ${left.first()} is next."
        }
        return msg(arrayOf("$part, Alex.", rest), quick = STARTERS)
            .copy(id = 0)
    }

    /** The care turn: a helpline card. */
    private fun care(): ChatMessage {
        // Always holds the helpline card; FakeCare.ask wraps it only when the thread is not yet in
        // care mode.
        val card = msg(
            arrayOf("I'm really glad you told me.", "I'm not the right help for this. People are, right now, and it's free."),
            Face.Soft,
            cards = listOf(helpline()),
        )
        return if (state.value.care) card else FakeCare.ask(card)
    }

    // Matches the normalized text against branches in order, so the first matching branch wins.
    private fun reply(text: String): ChatMessage {
        val message = PhraseMatcher.normalize(text)
        val world = world
        val muted = state.value.care
        // In care mode, every message gets the same gentle reply and no task changes.
        if (muted) {
            return msg(arrayOf("I'm here. Tell me anything, or nothing.", "We can leave the tasks for today."), Face.Soft)
        }

        return when {
            // Anchored, so "undo" only counts at the start of the message.
            message.contains(Regex("^(undo|undo that|no,? not that)")) ->
                msg(
                    arrayOf("Tap Undo on the change above. It puts it back exactly."),
                    quick = listOf("What's left?", "How am I doing?"),
                )
            // Reads the world without changing it; the list order follows World.left().
            message.contains(Regex("what'?s left|left today")) -> {
                val left = world.left()
                if (left.isEmpty()) {
                    msg(arrayOf("Nothing left today. Go rest."), Face.Happy, listOf("How am I doing?", "Add a task"))
                } else {
                    msg(
                        arrayOf("${left.size} left today: ${left.joinToString(", ")}."),
                        Face.Focused,
                        listOf("Done with gym", "How am I doing?"),
                    )
                }
            }
            "how am i doing" in message ->
                msg(
                    arrayOf(
                        "<ref>NeetCode 150</ref>: ${world.goal} done, ${GOAL_TARGET - world.goal} to go. You're on pace.",
                        "<ref>Gym</ref>: ${world.streak} days in a row.",
                    ),
                    quick = listOf("What's left?", "Add a task"),
                    go = WidgetAction.Client(label = "Open Goals", action = ClientAction.OpenGoals),
                )
            "gym" in message && message.contains(Regex("done|did|finished")) && "not done" !in message -> {
                // A second "gym done" neither changes the streak nor adds a card.
                if (world.gymDone) {
                    msg(arrayOf("Gym is already done today."), quick = listOf("What's left?", "How am I doing?"))
                } else {
                    // Example: streak 4 becomes 5, and the undo closure sets it back to 4 and
                    // clears gymDone.
                    world.gymDone = true
                    world.streak++
                    val card = change(
                        listOf(Row("ticked", "Gym", "Done today")),
                    ) {
                        world.gymDone = false
                        world.streak--
                    }
                    msg(
                        arrayOf("Gym, done.", "That's ${world.streak} days in a row."),
                        Face.Proud,
                        listOf("What's left?", "How am I doing?"),
                        cards = listOf(card),
                    )
                }
            }
            "neetcode" in message &&
                message.contains(Regex("done|did|tick|solved")) &&
                !message.contains(Regex("delete|remove")) -> {
                // Example from the start: neetDone 1 of 2 becomes 2, so full is true, the row says
                // "ticked" and goal goes from 63 to 64.
                if (world.neetDone >= world.neetCount) {
                    msg(arrayOf("NeetCode is done for today."), quick = listOf("What's left?", "How am I doing?"))
                } else {
                    world.neetDone++
                    world.goal++
                    val full = world.neetDone >= world.neetCount
                    val card = change(
                        listOf(Row(if (full) "ticked" else "added", "NeetCode", "${world.neetDone} of ${world.neetCount} today")),
                    ) {
                        world.neetDone--
                        world.goal--
                    }
                    msg(
                        arrayOf(
                            if (full) "NeetCode, done for today." else "One in. ${world.neetCount - world.neetDone} more today.",
                            "That's ${world.goal} of $GOAL_TARGET.",
                        ),
                        if (full) Face.Proud else Face.Focused,
                        listOf("What's left?", "How am I doing?"),
                        cards = listOf(card),
                    )
                }
            }
            // Exact matches come before the prefix rule below, which would otherwise take "add
            // another" as a task named "Another".
            message == "add a task" || message == "add another" ->
                msg(
                    if (message == "add another") {
                        arrayOf("What's the next one?")
                    } else {
                        arrayOf("Sure. What is it, and when?")
                    },
                    quick = listOf("Call mom tomorrow", "Groceries today"),
                )
            // Anchored, so only text that starts with these words is read as a new task.
            message.contains(Regex("^(add |call mom|groceries)")) -> {
                // Uses the raw text to keep its casing: "add call mom tomorrow" loses "add ", then
                // " tomorrow" and anything after, then any comma tail, leaving "call mom".
                val raw = text.trim()
                    .replace(Regex("^add\\s+", RegexOption.IGNORE_CASE), "")
                    .replace(Regex("\\s*(for\\s+)?(tomorrow|today)\\b.*$", RegexOption.IGNORE_CASE), "")
                    .replace(Regex(",.*$"), "")
                    .trim()
                // An empty result becomes "New task", and the first letter is capitalized in the
                // root locale.
                val title = raw.ifEmpty { "New task" }.replaceFirstChar { it.titlecase(Locale.ROOT) }
                // Any "today" in the message means today; everything else goes to tomorrow.
                val day = if ("today" in message) "Today" else "Tomorrow"
                // Only a task mentioning PR review changes the world, and left() lists it only
                // when set to "today".
                if ("pr review" in message) world.pr = day.lowercase()
                world.lastAdded = title
                val card = change(
                    listOf(Row("added", title, "Added · $day")),
                ) {
                    // Undo clears pr only; lastAdded keeps the title.
                    if ("pr review" in message) world.pr = null
                }
                msg(
                    arrayOf("Added for ${day.lowercase()}."),
                    quick = if (day == "Today") listOf("Add another", "What's left?") else listOf("Make it today", "Add another"),
                    cards = listOf(card),
                )
            }
            "make it today" in message -> {
                // Uses the last added title, or "Call mom" if nothing was added; the move changes
                // no world state, so its undo is empty.
                val card = change(listOf(Row("moved", world.lastAdded ?: "Call mom", "Moved to today"))) { }
                msg(arrayOf("Moved to today."), quick = listOf("What's left?", "Add another"), cards = listOf(card))
            }
            Regex("delete|remove").containsMatchIn(message) -> {
                // Once the confirm card's Delete has run, the task is gone until its change card
                // is undone.
                if (!world.dentist) {
                    msg(arrayOf("I can't find that one. It may be gone already."), quick = listOf("What's left?", "Add a task"))
                } else {
                    msg(arrayOf("Nice. Delete it?"), cards = listOf(confirm()))
                }
            }
            "just tired" in message || "too much on" in message ->
                msg(
                    arrayOf("Then let's make today small.", "Want me to move <ref>Gym</ref> to tomorrow?"),
                    Face.Soft,
                    listOf("Yes, move it", "Keep it"),
                )
            "yes, move it" in message ->
                msg(
                    arrayOf("Moved. One less thing today."),
                    Face.Soft,
                    listOf("What's left?", "Thanks"),
                    cards = listOf(change(listOf(Row("moved", "Gym", "Moved to tomorrow"))) { }),
                )
            // Exact match, so longer replies with "keep it" fall to later branches.
            message == "keep it" ->
                msg(arrayOf("Kept. Start with five minutes."), Face.Soft, listOf("What's left?", "Thanks"))
            // Runs after the task branches, so a thank-you that also names a task is handled as
            // that task.
            message.startsWith("thanks") ->
                msg(arrayOf("Any time."), quick = listOf("What's left?", "How am I doing?"))
            // Low moods are checked before the fallback.
            message.contains(
                Regex("slept badly|unmotivated|tired|stressed|anxious|sad|rough day|overwhelmed|exhausted"),
            ) ->
                msg(
                    arrayOf("That's a heavy one.", "What does it feel like right now?"),
                    Face.Soft,
                    listOf("Just tired", "Too much on"),
                )
            else ->
                msg(
                    arrayOf("I can read and change your tasks and goals.", "Try \"add call mom tomorrow\" or \"what's left?\""),
                    Face.Happy,
                    STARTERS,
                )
        }
    }

    // --- cards: JSON through the same mapper the network path uses ---

    private var widgetSeq = 0

    // Ids for JSON cards; this counter is separate from planSeq and seq.
    private fun nextWidgetId(): String = "fake-${++widgetSeq}"

    // Registers the undo under the new card's id before the card is built.
    private fun change(rows: List<Row>, undo: () -> Unit): JsonObject {
        val id = nextWidgetId()
        undos[id] = undo
        return change(id, rows)
    }

    // Every change card carries a single Undo button, whose "undo" command reaches tapped()
    // through act.
    private fun change(id: String, rows: List<Row>): JsonObject = card(
        id = id,
        type = "change",
        actions = listOf(command("Undo", "undo")),
    ) {
        // Rows keep their given order in the "rows" array.
        putJsonArray("rows") {
            rows.forEach { row ->
                add(buildJsonObject {
                    put("verb", row.verb)
                    put("title", row.title)
                    put("detail", row.detail)
                })
            }
        }
    }

    // Delete sends "confirm" and Keep sends "keep"; tapped() turns either into its final state.
    private fun confirm(): JsonObject = card(
        id = nextWidgetId(),
        type = "confirm",
        actions = listOf(command("Delete", "confirm"), command("Keep", "keep")),
    ) {
        put("verb", "delete_task")
        put("target_id", "fake-dentist")
        put("title", "Call dentist")
        put("detail", "Thu · no goal")
        put("entity_version", 1)
    }

    // A single client action that starts a call with the number in params; the card data repeats
    // that number for display.
    private fun helpline(): JsonObject = card(
        id = nextWidgetId(),
        type = "helpline",
        actions = listOf(
            buildJsonObject {
                put("kind", "client")
                put("label", "Call 14416")
                put("client_action", "call")
                putJsonObject("params") { put("number", "14416") }
            },
        ),
    ) {
        put("name", "Tele-MANAS")
        put("number", "14416")
        put("hours", "24×7")
        put("note", "Free, confidential, in your language")
    }

    // A command action in the JSON shape ChatMappers reads back into a widget action.
    private fun command(label: String, id: String): JsonObject =
        buildJsonObject {
            put("kind", "command")
            put("label", label)
            put("command_id", id)
        }

    // Shared envelope: every card starts at version 1 in state open, with its own fields nested
    // under data.
    private fun card(
        id: String,
        type: String,
        actions: List<JsonObject>,
        data: JsonObjectBuilder.() -> Unit,
    ): JsonObject = buildJsonObject {
        put("id", id)
        put("type", type)
        put("version", 1)
        put("state", "open")
        put("actions", buildJsonArray { actions.forEach { add(it) } })
        putJsonObject("data", data)
    }

    /** The fake's view of the user's tasks and goals; mutated by the chat's changes and undone by their undos. */
    private class World {
        var goal = GOAL_DONE
        var streak = STREAK
        var neetDone = 1
        val neetCount = 2
        var gymDone = false
        var lastAdded: String? = null
        /**
         * True while the task deleted through the confirm card still exists.
         */
        var dentist = true
        /**
         * "today" or "tomorrow" once a PR review task is added; null otherwise.
         */
        var pr: String? = null

        /**
         * Order is NeetCode, PR review, Gym, so greeting() names the first one still open as next.
         */
        fun left(): List<String> = buildList {
            if (neetDone < neetCount) add("<ref>NeetCode</ref>")
            if (pr == "today") add("<ref>PR review</ref>")
            if (!gymDone) add("<ref>Gym</ref>")
        }
    }

    private companion object {
        /**
         * Default pause, in milliseconds, between the pending bubble and the answer.
         */
        const val THINK_MS = 1_200L
        const val TAP_MS = 250L
        /**
         * Passed through unchanged into every ChatDay that open() builds.
         */
        const val CALLS = 40
        /**
         * Length of an HH:mm time, used to pad a one-digit hour.
         */
        const val CLOCK_LENGTH = 5

        // Greeting hour boundaries; before MORNING the greeting is "Hi".
        const val MORNING = 5
        const val NOON = 12
        const val EVENING = 18

        const val GOAL_DONE = 63
        const val GOAL_TARGET = 150
        const val STREAK = 4

        /**
         * Shown instead of the counted lines when no weekly skips remain.
         */
        const val NONE_LEFT = "No skips left this week. One block, 25 minutes, then the day's yours."

        const val ADD = "Add a task"
        const val DOING = "How am I doing?"
        const val LEFT = "What's left?"

        /**
         * Default chips for the greeting and the fallback reply.
         */
        val STARTERS = listOf(LEFT, DOING, ADD)
    }
}
