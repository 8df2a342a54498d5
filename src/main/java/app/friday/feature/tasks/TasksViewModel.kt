package app.friday.feature.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.common.TimeSource
import app.friday.core.config.FridayConfig
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.Prefs
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.SessionRepository
import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.PlanToday
import app.friday.domain.work.Change
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.IdSource
import app.friday.domain.work.OpId
import app.friday.domain.work.Refusal
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskTaps
import app.friday.domain.work.UndoResult
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.Counts
import app.friday.domain.work.rules.GoalNumbers
import app.friday.domain.work.rules.RefusalKind
import app.friday.domain.work.rules.completes
import app.friday.domain.work.rules.countAfter
import app.friday.domain.work.rules.isDone
import app.friday.domain.work.rules.shownCount
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The Tasks board: today's rows, the folds, the add/edit card, the count sheet and the toast.
 *
 * Every change to tasks goes through [work] as a [WorkCommand]; time blocks go to [plan] as block
 * edits. What the user has just done but the view does not show yet is held in [LocalUi] (the
 * optimistic overlay [TasksUiMapper] folds in), so a tapped ring or a deleted row does not snap
 * back while the command is queued.
 *
 * The board can also be hosted as a card over another screen (the goal page): [hostingCard] is
 * true from [openAdd]/[onRowText] with `hosted = true` until the card's sheet closes, and the
 * toast it raised is handed to the host ([takeHandOff], or [lateHandOffs] when it came after the
 * card had gone).
 */
@HiltViewModel
class TasksViewModel @Inject constructor(
    internal val work: WorkRepository,
    session: SessionRepository,
    configs: ConfigRepository,
    private val clock: TodayClock,
    private val toastTimeout: ToastTimeout,
    private val ids: IdSource,
    private val plan: PlanRepository,
    prefs: PrefsRepository,
    private val time: TimeSource,
) : ViewModel() {

    private companion object {
        /** The toast's hold when the tokens are silent. */
        const val TOAST_HOLD_MS: Long = 3_000

        /** How long a shown task stays highlighted. */
        const val FLASH_MS: Long = 1_600

        /** [stateIn] grace for the board's upstreams. */
        const val STOP_TIMEOUT_MS: Long = 5_000
    }

    private val config: StateFlow<FridayConfig> = configs.config

    private val local = MutableStateFlow(LocalUi())

    /** Starts true until the session reports, so a card opened early is not marked signed out. */
    private val signedIn: StateFlow<Boolean> =
        session.signedIn.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** This device's day, as last built into the board (written by [TasksUiBuilder]). */
    @Volatile
    internal var today: Today? = null

    /** The last view the board was built from. */
    @Volatile
    private var view: WorkView = WorkView.empty

    /** The date is read at each tap, so taps after midnight use the new day. */
    private val taps = TaskTaps(work, { day().date })

    private val host = CardHost()

    /** True while the board is hosted as a card and its sheet is open. */
    val hostingCard: StateFlow<Boolean> = host.open

    private val handOffs = MutableSharedFlow<HandedToast>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** Toasts of a hosted card that came in after the card had closed. */
    val lateHandOffs: Flow<HandedToast> = handOffs.asSharedFlow()

    /** Tasks whose held overlay drops with the next view (their command is in the queue). */
    private val settled = mutableSetOf<TaskId>()

    private var serial = 0L
    private var flashJob: Job? = null

    private val builder = TasksUiBuilder(this)

    /** Ticks at each edge of a planned block, so the rows' times move on as the day does. */
    private val refresh: Flow<Unit> = plan.today.transformLatest { today ->
        emit(Unit)
        while (true) {
            val next = PlanTimes.nextBoundary(today, time.now(), day().zone) ?: break
            delay(Duration.between(time.now(), next).toMillis().coerceAtLeast(0) + 1)
            emit(Unit)
        }
    }

    private val hours: Flow<Boolean?> = Use24HourFlow(prefs.prefs).distinctUntilChanged()

    /** Shows "waiting" once the queue has had unanswered ops for a while. */
    private val waiting: Flow<Boolean> = PendingOpsFlow(work.view)
        .distinctUntilChanged()
        .transformLatest { waiting(it) }

    private val extras: Flow<PageExtras> =
        combine(work.view, clock.today, NotebookFlow(local).distinctUntilChanged(), signedIn) { v, today, notebook, on ->
            ExtrasBuilder()(v, today, notebook, on)
        }

    private val planned: Flow<Pair<Pair<PlanToday?, Boolean?>, PageExtras>> =
        combine(plan.today.pairPlanAndHours(hours, refresh), extras) { plan, extra -> PlanWithExtras()(plan, extra) }

    /** One query of the work view for the board and [view], so an action sees each row the board shows. */
    internal val views: SharedFlow<WorkView> = work.view.shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    val ui: StateFlow<TasksUi> = channelFlow {
        combine(views, clock.today, local, waiting, planned) { view, today, local, waiting, pair ->
            builder.build(view, today, local, waiting, pair)
        }.collect(ChannelEmitter(this))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), TasksUi.Empty)

    init {
        // The view is followed apart from the board, so actions see it even while nothing draws.
        viewModelScope.launch { ViewCollector(this@TasksViewModel).collectView() }
    }

    /** The instant the plan's times are read at. */
    internal fun now(): Instant = time.now()

    // ——— the board's intents ———

    /** The add button; from the Anytime list the new task has no date yet. */
    fun onAddButton(fromAnytime: Boolean) {
        setSheet(SheetUi.Add(TaskDraft.new(fromAnytime), signedOut = !signedIn.value, opened = ++serial))
    }

    /**
     * Opens the add card, filled from [prefill] when given (a share, a goal's "add a task").
     * [hosted] opens it as a card over another screen.
     */
    fun openAdd(prefill: AddPrefill? = null, hosted: Boolean = false) {
        val day = day().date
        val draft = prefill?.let {
            TaskDraft(
                title = it.title.takeCodePoints(WorkLimits.TITLE),
                notes = it.notes.orEmpty().takeCodePoints(WorkLimits.NOTES),
                date = it.day?.let { on -> dateChoice(on, day) } ?: DateChoice.Today,
                repeat = it.repeat,
                goalId = it.goalId?.takeIf { id -> view.goal(id)?.archivedAt == null },
            )
        } ?: TaskDraft.new(false)
        if (hosted) host.start(serial)
        setSheet(
            SheetUi.Add(draft, fromApp = prefill?.source, signedOut = !signedIn.value, opened = ++serial),
        )
    }

    /** A row's text: the edit card on that task. */
    fun onRowText(id: TaskId, hosted: Boolean = false) {
        val task = view.task(id) ?: return
        val today = day()
        val times = PlanTimes.of(plan.today.value, today.date, time.now(), today.zone)
        val draft = TaskDraft.of(task, today.date).copy(blocks = times?.drafts(id.value).orEmpty())
        val goal = task.goalId?.let(view::goal)
        if (hosted) host.start(serial)
        setSheet(
            SheetUi.Edit(
                id = id,
                draft = draft,
                original = draft,
                openedOn = today.date,
                archivedGoal = goal?.takeIf { it.archivedAt != null }?.title,
                signedOut = !signedIn.value,
                time = times?.field(view.isDone(task, today.date)),
                ringDone = view.shownCount(task, today.date),
            ),
        )
    }

    /** A ring tap: one tick through [TaskTaps]; false when the tap is not taken. */
    fun onRingTap(id: TaskId, reducedMotion: Boolean): Boolean {
        val task = view.task(id) ?: return false
        // A ring already turning takes no second tap until its command is queued.
        if (local.value.flipping.containsKey(id)) return false
        val day = day().date
        // The flip shows the target at once; reduced motion shows the result when it lands.
        if (!reducedMotion) local.update { it.copy(flipping = it.flipping + (id to !view.isDone(task, day))) }
        viewModelScope.launch {
            try {
                val sent = taps.tap(id) ?: return@launch
                showToast(tickMessage(sent.task, sent.view, sent.command), listOf(sent.opId))
            } finally {
                local.update { it.copy(flipping = it.flipping - id) }
            }
        }
        return true
    }

    /** Long-press on the ring: the count sheet ([CountRules]). */
    fun onRingLongPress(id: TaskId) {
        val task = view.task(id) ?: return
        val day = day().date
        val sheet = CountRules.sheet(task, view, day) ?: return
        setSheet(SheetUi.Count(id, task.title, task.count, sheet.value, sheet.min, task.repeat != null, day))
    }

    fun onCountStep(delta: Int) {
        updateSheet { sheet ->
            if (sheet is SheetUi.Count) {
                sheet.copy(value = (sheet.value + delta).coerceIn(sheet.min, WorkLimits.COUNT.last))
            } else {
                sheet
            }
        }
    }

    fun toggleDone() = local.update { it.copy(doneOpen = !it.doneOpen) }

    fun toggleRepeats() = local.update { it.copy(repeatsOpen = !it.repeatsOpen) }

    /** The sideways swipe: the task moves to tomorrow, with undo. */
    fun onMoveTomorrow(id: TaskId) {
        val task = view.task(id) ?: return
        val day = day().date
        if (!MoveTomorrow.allowed(task, view, day)) return
        val command = MoveTomorrow.command(task, day) ?: return
        // The row leaves Today at once; the queued edit takes over from the next view.
        hold(task.copy(dueOn = day.plusDays(1)))
        viewModelScope.launch {
            val op = work.dispatch(command)
            release(id)
            if (op != null) showToast(ToastMessage.MovedTomorrow, listOf(op))
        }
    }

    /** Brings a task into view and highlights it (a way in from another screen). */
    fun showTask(id: TaskId) {
        val task = view.task(id)
        // A task in a closed fold is only reachable with the fold open.
        if (task != null && view.isDone(task, day().date)) local.update { it.copy(doneOpen = true) }
        flash(id)
    }

    /** The list scrolled to the requested row; the request is spent. */
    fun onScrolled(serial: Long) {
        local.update { if (it.scrollTo?.serial == serial) it.copy(scrollTo = null) else it }
    }

    /** Whether a notebook host shows the day strip. */
    fun onNotebook(on: Boolean) = local.update { it.copy(notebook = on) }

    /** Undo the toast's ops, newest first; a superseded one says the undo did not land. */
    fun onUndo() {
        val toast = local.value.toast ?: return
        val ops = toastOps.takeIf { it.isNotEmpty() && toast.undo } ?: return
        clearToast()
        viewModelScope.launch {
            val results = ops.reversed().map { work.undo(it) }
            if (results.any { it == UndoResult.Superseded || it == UndoResult.Unknown }) {
                showToast(ToastMessage.UndoFailed, emptyList())
            }
        }
    }

    /** Collect the repository's refusals and show the first of each batch once. */
    suspend fun showRefusals() {
        work.refusals.collect(::showRefusal)
    }

    private suspend fun showRefusal(refusals: List<Refusal>) {
        val refusal = refusals.firstOrNull() ?: return
        // Silent refusals say nothing (the write had landed) but are still dismissed.
        if (refusal.kind != RefusalKind.Silent) showToast(ToastMessage.Refused(refusal.kind), emptyList())
        work.dismissRefusal(refusal.opId)
    }

    // ——— the card's intents ———

    fun onDraft(edit: DraftEdit) {
        val today = day()
        // A new block starts at the next quarter hour and lasts the estimate.
        val applied = if (edit == DraftEdit.TimeAdd) {
            val draft = (local.value.sheet as? SheetUi.Edit)?.draft ?: return
            DraftEdit.TimeAdded(PlanTimes.newBlock(time.now().atZone(today.zone).toLocalTime(), draft.estimateMin))
        } else {
            edit
        }
        val titled = edit is DraftEdit.Title
        updateSheet { sheet ->
            when (sheet) {
                is SheetUi.Add -> sheet.copy(
                    draft = sheet.draft.apply(applied, today.date),
                    titleError = sheet.titleError && !titled,
                )
                is SheetUi.Edit -> {
                    val draft = sheet.draft.apply(applied, sheet.openedOn)
                    sheet.copy(
                        draft = draft,
                        titleError = sheet.titleError && !titled,
                        pastEnds = PlanTimes.pastEnds(
                            sheet.original.blocks,
                            draft.blocks,
                            time.now().atZone(today.zone).toLocalTime(),
                        ),
                    )
                }
                else -> sheet
            }
        }
    }

    /** Opens [picker], or closes it when it is the one open. */
    fun onPicker(picker: Picker?) {
        updateSheet { sheet ->
            when (sheet) {
                is SheetUi.Add -> sheet.copy(picker = if (picker == sheet.picker) null else picker)
                is SheetUi.Edit -> sheet.copy(picker = if (picker == sheet.picker) null else picker)
                else -> sheet
            }
        }
    }

    fun onPickerClose() {
        updateSheet { sheet ->
            when (sheet) {
                is SheetUi.Add -> sheet.copy(picker = null)
                is SheetUi.Edit -> sheet.copy(picker = null)
                else -> sheet
            }
        }
    }

    fun onDismissSheet() = setSheet(null)

    fun onSave() {
        when (val sheet = local.value.sheet) {
            is SheetUi.Add -> saveAdd(sheet)
            is SheetUi.Edit -> saveEdit(sheet)
            is SheetUi.Count -> saveCount(sheet)
            else -> Unit
        }
    }

    /** The edit card's delete: ask first, naming what a linked goal loses. */
    fun onDelete() {
        val sheet = local.value.sheet as? SheetUi.Edit ?: return
        val task = view.task(sheet.id) ?: return setSheet(null)
        val goal = task.goalId?.let(view::goal)?.takeIf { it.archivedAt == null }
        if (goal == null) {
            // Nothing else depends on the task: delete at once, with undo.
            delete(task)
            return
        }
        val day = day().date
        val linked = view.tasks.filter { it.goalId == goal.id }.map { it.id }.toSet()
        setSheet(
            SheetUi.ConfirmDelete(
                id = task.id,
                title = task.title,
                goal = goal.title,
                streak = goal.kind == GoalKind.Streak,
                from = GoalNumbers.after(goal, view, day, linked),
                to = GoalNumbers.after(goal, view, day, linked - task.id),
                back = sheet,
            ),
        )
    }

    fun onConfirmDelete() {
        val sheet = local.value.sheet as? SheetUi.ConfirmDelete ?: return
        val task = view.task(sheet.id) ?: return setSheet(null)
        delete(task)
    }

    fun onKeep() {
        val sheet = local.value.sheet as? SheetUi.ConfirmDelete ?: return
        setSheet(sheet.back)
    }

    /**
     * A goal named on the card: the live goal of that name, or a new one queued now; either way
     * the draft takes it.
     */
    fun onNewGoal(name: String) {
        val found = NewGoal.of(name, view.goals) { GoalId(ids.next()) } ?: return
        when (found) {
            is NewGoal.Existing -> onDraft(DraftEdit.Goal(found.id))
            is NewGoal.Add -> viewModelScope.launch {
                if (work.dispatch(found.command) != null) onDraft(DraftEdit.Goal(found.command.id))
            }
        }
    }

    // ——— the hosted card ———

    /** The host left: the board is handed back and its sheet closes. */
    fun onHostLeft() {
        host.holding { setSheet(null) }
        host.end(true)
    }

    /** The toast the hosted card raised, for the host to show; it leaves this board. */
    fun takeHandOff(): HandedToast? {
        val toast = local.value.toast?.takeIf { it.serial > host.since } ?: return null
        val handed = HandedToast(toast.message, if (toast.undo) toastOps else emptyList())
        clearToast()
        return handed
    }

    // ——— saving ———

    private fun saveAdd(sheet: SheetUi.Add) {
        val today = day().date
        val id = TaskId(ids.next())
        val command = sheet.draft.toAdd(id, today)
        if (command == null) {
            setSheet(sheet.copy(titleError = true, shake = sheet.shake + 1))
            return
        }
        val hosted = hostingCard.value
        viewModelScope.launch {
            val op = work.dispatch(command)
            if (op == null) {
                // Nothing queued: the card stays with its draft and says it is signed out.
                if (local.value.sheet == sheet) setSheet(sheet.copy(signedOut = true))
                return@launch
            }
            if (local.value.sheet == sheet) setSheet(null)
            flash(id)
            val blocks = plan.sendBlocks(PlanTimes.edits(id.value, emptyList(), sheet.draft.blocks))
            toast(blocks ?: ToastMessage.Added(command.title), listOf(op), hosted)
        }
    }

    private fun saveEdit(sheet: SheetUi.Edit) {
        val task = view.task(sheet.id) ?: return setSheet(null)
        if (sheet.draft.title.isBlank()) {
            setSheet(sheet.copy(titleError = true, shake = sheet.shake + 1))
            return
        }
        // A changed block may not end in the past.
        if (sheet.pastEnds.isNotEmpty()) {
            setSheet(sheet.copy(shake = sheet.shake + 1))
            return
        }
        val command = sheet.draft.toEdit(sheet.id, sheet.original, sheet.openedOn)
        val blocks = PlanTimes.edits(sheet.id.value, sheet.original.blocks, sheet.draft.blocks)
        if (command == null && blocks.isEmpty()) {
            setSheet(null)
            return
        }
        val hosted = hostingCard.value
        setSheet(sheet.copy(busy = true))
        viewModelScope.launch {
            // Blocks first: a refused time keeps the card open with the task unchanged.
            val refused = plan.sendBlocks(blocks)
            if (refused != null) {
                if (local.value.sheet == sheet.copy(busy = true)) setSheet(sheet.copy(busy = false))
                showToast(refused, emptyList())
                return@launch
            }
            val op = command?.let { work.dispatch(it) }
            if (command != null && op == null) {
                if (local.value.sheet == sheet.copy(busy = true)) setSheet(sheet.copy(busy = false, signedOut = true))
                return@launch
            }
            if (local.value.sheet == sheet.copy(busy = true)) setSheet(null)
            toast(ToastMessage.Saved(sheet.draft.title.trim().ifEmpty { task.title }), listOfNotNull(op), hosted)
        }
    }

    /** Save an absolute count through [TaskTaps.send], the path a ring tap takes. */
    private fun saveCount(sheet: SheetUi.Count) {
        setSheet(null)
        viewModelScope.launch {
            val sent = taps.send(sheet.id) { task, view, _ ->
                Counts.set(task, view, sheet.openedOn, sheet.value)
            } ?: return@launch
            showToast(tickMessage(sent.task, sent.view, sent.command), listOf(sent.opId))
        }
    }

    private fun delete(task: Task) {
        val hosted = hostingCard.value
        setSheet(null)
        hold(task.copy(deletedAt = time.now()))
        viewModelScope.launch {
            val op = work.dispatch(WorkCommand.DeleteTask(task.id))
            release(task.id)
            if (op != null) toast(ToastMessage.Deleted(task.title), listOf(op), hosted)
        }
    }

    /** A completion that reaches the count, or none at all, reads as Done. */
    private fun tickMessage(task: Task, view: WorkView, command: WorkCommand?): ToastMessage = when {
        command is WorkCommand.ReopenTask -> ToastMessage.Reopened(task.title)
        command is WorkCommand.CompleteTask && !view.completes(task, command) ->
            ToastMessage.Count(task.title, view.countAfter(task, command), task.count)
        else -> ToastMessage.Done(task.title)
    }

    // ——— internals ———

    /** Take a new view: settled holds drop, and a sheet whose task is gone closes. */
    internal fun onView(view: WorkView) {
        this.view = view
        val drop = synchronized(settled) { settled.toSet().also { settled.clear() } }
        if (drop.isNotEmpty()) local.update { it.copy(held = it.held - drop) }
        val open = when (val sheet = local.value.sheet) {
            is SheetUi.Edit -> sheet.id
            is SheetUi.Count -> sheet.id
            is SheetUi.ConfirmDelete -> sheet.id
            else -> null
        }
        // Only a loaded view can close a sheet, so the empty start view leaves one alone.
        if (open != null && view.loaded && view.task(open).let { it == null || it.deletedAt != null }) setSheet(null)
    }

    /** Shows [task] as it will be until its command is in the view. */
    private fun hold(task: Task) {
        local.update { it.copy(held = it.held + (task.id to Held(task, view.completions[task.id]))) }
    }

    /** The command for [id] is queued: its hold drops with the next view. */
    private fun release(id: TaskId) {
        synchronized(settled) { settled += id }
    }

    private fun flash(id: TaskId) {
        val scroll = ScrollTarget(id, ++serial)
        local.update { it.copy(flash = id, scrollTo = scroll) }
        flashJob?.cancel()
        flashJob = viewModelScope.launch {
            delay(FLASH_MS)
            local.update { if (it.flash == id) it.copy(flash = null) else it }
        }
    }

    /**
     * Before the first built board, the clock is asked directly.
     */
    private fun day(): Today = today ?: clock.now()

    private var toastOps: List<OpId> = emptyList()
    private var toastJob: Job? = null

    /** A toast from a card save; a hosted card that has already closed hands it to its host. */
    private fun toast(message: ToastMessage, ops: List<OpId>, hosted: Boolean) {
        if (hosted && !hostingCard.value) {
            handOffs.tryEmit(HandedToast(message, ops))
        } else {
            showToast(message, ops)
        }
    }

    /** Show the toast and arm its dismissal; the serial keeps an older timer off a newer toast. */
    private fun showToast(message: ToastMessage, ops: List<OpId>) {
        val serial = ++serial
        val hold = toastTimeout.holdMs(holdMs(), ops.isNotEmpty())
        toastOps = ops
        local.update { it.copy(toast = ToastUi(message, ops.isNotEmpty(), serial, hold)) }
        toastJob?.cancel()
        toastJob = viewModelScope.launch {
            delay(hold)
            if (local.value.toast?.serial == serial) clearToast()
        }
    }

    private fun clearToast() {
        // The ops go with the toast, so a later undo cannot replay them.
        toastOps = emptyList()
        toastJob?.cancel()
        local.update { it.copy(toast = null) }
    }

    /** Sets the sheet; a hosted card ends when nothing is left open. */
    private fun setSheet(sheet: SheetUi?) {
        local.update { it.copy(sheet = sheet) }
        host.closed(nothingOpen = sheet == null)
    }

    private fun updateSheet(change: (SheetUi) -> SheetUi) {
        local.update { state -> state.copy(sheet = state.sheet?.let(change)) }
    }

    /** The toast hold from the motion tokens, else [TOAST_HOLD_MS]. */
    private fun holdMs(): Long =
        config.value.tokens.motionNumber("toast", "holdMs")?.toLong() ?: TOAST_HOLD_MS

    /** A date as the card names it, counted from [day]. */
    private fun dateChoice(on: LocalDate, day: LocalDate): DateChoice = when (on) {
        day -> DateChoice.Today
        day.plusDays(1) -> DateChoice.Tomorrow
        else -> DateChoice.On(on)
    }
}

// ——— the board's flow pieces ———

private class ViewCollector(private val model: TasksViewModel) {
    suspend fun collectView() {
        // Subscribes first, so each view reaches onView in order before the board is built from it.
        model.views.collect { w ->
            model.onView(w)
        }
    }
}

/** Whether any of the device's ops is still pending, for each view. */
private class PendingOpsFlow(private val source: Flow<WorkView>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PendingOpsCollector(collector))
    }
}

private class PendingOpsCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // True if any op is pending; non-WorkView values throw ClassCastException.
        collector.emit((value as WorkView).pendingOps > 0)
    }
}

private class NotebookFlow(
    private val source: Flow<LocalUi>,
) : Flow<Boolean> {
    /**
     * Each collection starts a fresh collection of source, mapping every LocalUi to its notebook
     * flag.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NotebookCollector(collector))
    }
}

private class Use24HourFlow(private val source: Flow<Prefs>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Emits each Prefs' use24Hour flag; repeated equal values are passed through.
        source.collect(Use24HourCollector(collector))
    }
}

private class ChannelEmitter(private val scope: ProducerScope<TasksUi>) : FlowCollector<TasksUi> {
    override suspend fun emit(value: TasksUi) {
        // send suspends while the channel is full, slowing the upstream flow.
        scope.send(value)
    }
}

/**
 * Emits nothing until all three flows emit; each refresh re-sends the latest pair.
 */
private fun Flow<PlanToday?>.pairPlanAndHours(
    hours: Flow<Boolean?>,
    refresh: Flow<Unit>,
): Flow<Pair<PlanToday?, Boolean?>> = combine(this, hours, refresh) { today, hoursOpen, _ -> today to hoursOpen }

private class PlanWithExtras {
    /**
     * Builds the nested pair shape that TasksUiBuilder.build takes last.
     */
    operator fun invoke(plan: Pair<PlanToday?, Boolean?>, extra: PageExtras): Pair<Pair<PlanToday?, Boolean?>, PageExtras> {
        return Pair(plan, extra)
    }
}

private class ExtrasBuilder {
    operator fun invoke(
        v: WorkView,
        today: Today,
        notebook: Boolean,
        signedIn: Boolean,
    ): PageExtras {
        // Passes arguments unchanged to TasksUiMapper.extras, in the same order.
        return TasksUiMapper.extras(v, today, notebook, signedIn)
    }
}

// Reports waiting only once a pending state has lasted five seconds.
private suspend fun FlowCollector<Boolean>.waiting(pending: Boolean) {
    // False goes out first, so a non-pending state clears waiting at once.
    emit(false)
    if (!pending) return
    // Cancelling here within five seconds means true is never emitted.
    delay(5_000)
    emit(true)
}
