package app.friday.feature.goals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.config.FridayConfig
import app.friday.core.config.GoalAccent
import app.friday.core.data.config.ConfigRepository
import app.friday.core.data.prefs.PrefsRepository
import app.friday.core.data.session.SessionRepository
import app.friday.domain.work.Change
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.IdSource
import app.friday.domain.work.OpId
import app.friday.domain.work.Refusal
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.TaskTaps
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.Counts
import app.friday.domain.work.rules.GoalKinds
import app.friday.domain.work.rules.GoalNumbers
import app.friday.domain.work.rules.RefusalKind
import app.friday.domain.work.rules.RoomGoals
import app.friday.domain.work.rules.Taps
import app.friday.domain.work.rules.completes
import app.friday.domain.work.rules.countAfter
import app.friday.feature.tasks.CountRules
import app.friday.feature.tasks.ToastMessage
import app.friday.feature.tasks.ToastTimeout
import app.friday.feature.tasks.Today
import app.friday.feature.tasks.TodayClock
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The Goals screen's view state. Two faces:
 *
 * - the LIST — goal cards, the archived drawer, the sheet and the toast;
 * - the PAGE — one goal's detail, opened over the list.
 */
class GoalsViewModel(
    internal val work: WorkRepository,
    signedInSource: Flow<Boolean>,
    private val config: StateFlow<FridayConfig>,
    private val clock: TodayClock,
    private val toastTimeout: ToastTimeout,
    private val ids: IdSource,
    mapDispatcher: CoroutineDispatcher,
    private val room: RoomChoice = RoomChoice.None,
) : ViewModel() {

    /**
     * The injected path maps on Dispatchers.Default and keeps the room choice in prefs.
     */
    @Inject
    constructor(
        work: WorkRepository,
        session: SessionRepository,
        config: ConfigRepository,
        clock: TodayClock,
        toastTimeout: ToastTimeout,
        ids: IdSource,
        prefs: PrefsRepository,
    ) : this(
        work, session.signedIn, config.config, clock, toastTimeout, ids, Dispatchers.Default,
        PrefsRoomChoice(prefs),
    )

    private companion object {
        /** The toast's hold when the tokens are silent. */
        const val TOAST_HOLD_MS: Long = 3_000

        /** How long the page's count buffer waits after the last step before it commits. */
        const val EACH_SETTLE_MS: Long = 700

        /** [stateIn] grace for the list and page upstreams. */
        const val STOP_TIMEOUT_MS: Long = 5_000
    }

    /** The room chosen on this device, as last read from [room]. */
    @Volatile
    internal var chosen: SavedRoom? = null

    private var eachJob: Job? = null

    private var newSerial = 0L

    /** This device's day, as last read from [clock]. */
    @Volatile
    internal var today: Today? = null

    private val local = MutableStateFlow(LocalGoals())

    /**
     * Starts as true until the session reports, so a sheet opened before the first value is not
     * marked offline.
     */
    private val signedIn: StateFlow<Boolean> =
        signedInSource.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** The last view the list was built from. */
    @Volatile
    private var view: WorkView = WorkView.empty

    /**
     * The date is read at each tap, not when TaskTaps is built, so taps after midnight use the new
     * day.
     */
    private val taps = TaskTaps(work, { day().date })

    /**
     * The day is also collected apart from the combine, so day() has a fresh date even while the
     * list's map is still running.
     */
    val ui: StateFlow<GoalsUi> = channelFlow {
        launch { clock.today.collect { today = it } }
        combine(work.view, clock.today, local, room.chosen) { view, today, local, chosen ->
            this@GoalsViewModel.chosen = chosen
            // onView runs before uiState, so the list is built with the view field already updated
            // and any sheet whose goal is gone already closed.
            onView(view)
            uiState(view, today, local, chosen)
        }.flowOn(mapDispatcher).collect { send(it) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), GoalsUi.Empty)

    /** Maps a view onto the list, keeping the day and room it was built with. */
    private val uiState = BuildUi(this)

    /** Resolves the open goal against a view. */
    private val buildPage = BuiltPage()

    /** Which goal the page is open on (null = the list). */
    private val pageId = MutableStateFlow<GoalId?>(null)

    /** The page's pending count: shown at once, committed once the steps settle. */
    private val pageEach = MutableStateFlow<Pair<TaskId, Int>?>(null)

    /** The open goal resolved against the view and shaped for the page. */
    private val builtPage: Flow<GoalPage?> = combine(work.view, clock.today, pageId) { view, today, id ->
        buildPage(view, today, id)
    }.flowOn(mapDispatcher)

    val page: StateFlow<GoalPage?> = combine(builtPage, pageEach) { built, pending ->
        val shown = (built as? GoalPage.Shown)?.ui
        val each = shown?.each
        // The pending count overrides the built one only while the page still shows that same
        // task's count.
        if (shown != null && each != null && pending != null && pending.first == each.id) {
            // Once the view's saved count equals the pending one, the commit has landed and the
            // buffer is dropped; the page then falls back to the built value.
            if (pending.second == each.count) pageEach.value = null
            GoalPage.Shown(shown.copy(each = each.copy(count = pending.second)))
        } else {
            built
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), null)

    // ——— the list's intents ———

    /** The FAB: a fresh draft under the next colour in the rotation. */
    fun openNew() {
        // Only live goals' colours count toward the rotation.
        val used = view.goals.filter { it.archivedAt == null }.mapNotNull { it.colour }
        val draft = GoalDraft(colour = GoalAccent.nextSwatch(used))
        // newSerial is shared by New and Edit sheets, so every opened sheet gets a serial no
        // earlier sheet had.
        setSheet(GoalSheet.New(draft = draft, signedOut = !signedIn.value, opened = ++newSerial))
    }

    /** A card's edit: the sheet opens on the goal's own values. */
    fun openEdit(id: GoalId) {
        // Missing or archived goals are ignored.
        val goal = activeGoal(id) ?: return
        setSheet(editSheet(goal))
    }

    fun onCardAction(id: GoalId, action: CardAction) {
        val goal = activeGoal(id) ?: return
        when (action) {
            // Archiving from a card has no sheet to return to, so keeping just closes.
            CardAction.Archive -> setSheet(GoalSheet.ConfirmArchive(goal.id, goal.title, null))
            CardAction.RaiseTarget -> setSheet(editSheet(goal).copy(picker = GoalPicker.Finish))
            CardAction.NewDeadline -> setSheet(editSheet(goal).copy(picker = GoalPicker.Date))
            CardAction.LinkTasks -> setSheet(linkSheet(goal))
        }
    }

    /** Tapping a card opens its page. */
    fun openPage(id: GoalId) { pageId.value = id }

    // ——— the page's intents ———

    /** A ring tap — one tick through the same queue path Tasks uses. */
    fun onRing(id: TaskId) { viewModelScope.launch {
        val sent = taps.tap(id) ?: return@launch
        showToast(tickMessage(sent.task, sent.view, sent.command), listOf(sent.opId))
    } }

    /** Long-press the ring — open the shared count sheet ([CountRules]). */
    fun onRingLongPress(id: TaskId) {
        val task = view.task(id) ?: return
        val today = day().date
        val sheet = CountRules.sheet(task, view, today)
        // A null sheet from CountRules means the task gets no count sheet.
        if (sheet != null) {
            setSheet(
                GoalSheet.Count(id, task.title, task.count, sheet.value, sheet.min, task.repeat != null, today),
            )
        }
    }

    fun onCountStep(delta: Int) {
        updateSheet { sheet ->
            if (sheet is GoalSheet.Count) {
                // The sheet's value stays between its own minimum and the top of WorkLimits.COUNT.
                sheet.copy(value = (sheet.value + delta).coerceIn(sheet.min, WorkLimits.COUNT.last))
            } else {
                sheet
            }
        }
    }

    fun onNothingDue(day: LocalDate) {
        showToast(GoalsMessage.NothingDue(day), emptyList())
    }

    fun onOpenLink(id: GoalId) {
        val goal = activeGoal(id) ?: return
        setSheet(linkSheet(goal))
    }

    /** The page's ± on a count: shown at once, committed once the steps settle. */
    fun onPageEach(task: EachTask, delta: Int) {
        // task.count is the page's shown count, pending included, so quick steps add up: 3, then
        // +1 and +1 within 700 ms, shows 4 then 5 and sends one EditTask to 5.
        val shown = task.count
        val next = (shown + delta).coerceIn(WorkLimits.COUNT)
        // At the COUNT limit a step changes nothing, so no buffer or timer is set.
        if (next == shown) return
        pageEach.value = task.id to next
        // Each step restarts the settle timer, so only the last value is committed.
        eachJob?.cancel()
        eachJob = viewModelScope.launch {
            delay(EACH_SETTLE_MS)
            val saved = view.task(task.id)?.count
            // A value back at the saved count sends no command.
            val ops = if (saved != null && next == saved) {
                emptyList()
            } else {
                work.dispatchAll(listOf(WorkCommand.EditTask(task.id, count = Change.To(next))))
            }
            // With no ops there is nothing to wait for in the view, so the pending value is
            // dropped at once.
            if (ops.isEmpty()) {
                pageEach.value = null
            } else {
                showToast(GoalsMessage.Saved(task.title), ops)
            }
        }
    }

    fun toggleArchived() {
        local.update { it.copy(archivedOpen = !it.archivedOpen) }
    }

    /** Stamp the goal's task once; true when a completion was sent. */
    suspend fun onStamp(id: GoalId): Boolean {
        val goal = activeGoal(id) ?: return false
        val task = GoalsUiMapper.stampTask(goal, view, day().date) ?: return false
        // The send runs in viewModelScope, so cancelling the caller abandons only the await, not
        // the completion.
        return viewModelScope.async {
            val sent = taps.send(task.id) { current, view, day ->
                Taps.next(current, view, day) as? WorkCommand.CompleteTask
            } ?: return@async false
            // The lambda above only yields a CompleteTask, so this cast holds.
            val command = sent.command as WorkCommand.CompleteTask
            val message = if (completes(sent.view, sent.task, command)) {
                GoalsMessage.Done(sent.task.title)
            } else {
                GoalsMessage.Count(sent.task.title, countAfter(sent.view, sent.task, command), sent.task.count)
            }
            showToast(message, listOf(sent.opId))
            true
        }.await()
    }

    // ——— the sheet's intents ———

    fun onDraft(edit: GoalEdit) {
        updateSheet { sheet ->
            val today = day().date
            when (sheet) {
                is GoalSheet.New -> sheet.copy(draft = sheet.draft.apply(edit, today, true), error = null)
                is GoalSheet.Edit -> sheet.copy(draft = sheet.draft.apply(edit, today, false), error = null)
                else -> sheet
            }
        }
    }

    fun onPicker(picker: GoalPicker) {
        updateSheet { sheet ->
            when (sheet) {
                is GoalSheet.New -> sheet.copy(picker = if (picker == sheet.picker) null else picker)
                is GoalSheet.Edit -> sheet.copy(picker = if (picker == sheet.picker) null else picker)
                else -> sheet
            }
        }
    }

    fun onPickerClose() {
        updateSheet { sheet ->
            when (sheet) {
                is GoalSheet.New -> sheet.copy(picker = null)
                is GoalSheet.Edit -> sheet.copy(picker = null)
                else -> sheet
            }
        }
    }

    /** The new goal's per-day ±. */
    fun onEachStep(delta: Int) {
        updateSheet { sheet ->
            if (sheet is GoalSheet.New) {
                // The step starts from the draft's per-day value for today.
                sheet.copy(draft = sheet.draft.step(sheet.draft.eachDay(day().date), delta))
            } else {
                sheet
            }
        }
    }

    private fun GoalDraft.step(current: Int, delta: Int): GoalDraft =
        copy(each = (current + delta).coerceIn(WorkLimits.COUNT))

    fun onDismissSheet() = setSheet(null)

    fun onSave() {
        // Other sheets have no save.
        when (val sheet = local.value.sheet) {
            is GoalSheet.New -> create(sheet)
            is GoalSheet.Edit -> saveEdit(sheet)
            is GoalSheet.Link -> saveLinks(sheet)
            is GoalSheet.Count -> saveCount(sheet)
            else -> Unit
        }
    }

    /** Ask before archiving; keeping returns to the Edit sheet. */
    fun onArchive() {
        // Only the Edit sheet can start an archive from here.
        val sheet = local.value.sheet as? GoalSheet.Edit ?: return
        setSheet(GoalSheet.ConfirmArchive(sheet.id, sheet.original.title, sheet))
    }

    fun onKeep() {
        val sheet = local.value.sheet as? GoalSheet.ConfirmArchive ?: return
        setSheet(sheet.back)
    }

    /** Confirm the archive — one command; [onUndo] reverses its ops. */
    fun onConfirmArchive() {
        val sheet = local.value.sheet as? GoalSheet.ConfirmArchive ?: return
        viewModelScope.launch {
            val ops = work.dispatchAll(listOf(WorkCommand.ArchiveGoal(sheet.id)))
            if (ops.isNotEmpty()) showToast(GoalsMessage.Archived(sheet.title), ops)
            // Closes only if the confirm sheet is still the one shown; a sheet opened meanwhile
            // stays.
            if (local.value.sheet == sheet) setSheet(null)
        }
    }

    /** Toggle the Edit sheet's room switch; the pick is applied on save. */
    fun onRoom(on: Boolean) {
        updateSheet { sheet ->
            if (sheet !is GoalSheet.Edit) return@updateSheet sheet
            val saved = chosen
            // roomPick null means no change on save; Full leaves the switch as it is.
            when (RoomGoals.switch(view.goals, saved?.ids, saved?.at, sheet.id)) {
                RoomGoals.Switch.Full -> sheet
                // Turning an on switch off records false; turning it back on clears the pick.
                RoomGoals.Switch.On -> sheet.copy(roomPick = if (!on) false else null)
                // Turning an off switch on records true; turning it back off clears the pick.
                RoomGoals.Switch.Off -> sheet.copy(roomPick = if (on) true else null)
            }
        }
    }

    // ——— the linker's intents ———
    fun onLinkQuery(text: String) {
        updateSheet { sheet -> if (sheet is GoalSheet.Link) sheet.copy(query = text) else sheet }
    }

    fun onLinkToggle(id: TaskId) {
        updateSheet { sheet ->
            if (sheet is GoalSheet.Link) {
                val next = if (id in sheet.selected) sheet.selected - id else sheet.selected + id
                sheet.copy(selected = next)
            } else {
                sheet
            }
        }
    }

    /** A toast from a Tasks surface shown on this screen. */
    fun showTaskToast(message: ToastMessage, ops: List<OpId>) { showToast(GoalsMessage.Task(message), ops) }

    /** Undo the toast's ops; a pending page count is dropped so it can't commit over the undo. */
    fun onUndo() {
        // With no ops there is nothing to undo, and the toast stays.
        val ops = toastOps.takeIf { it.isNotEmpty() } ?: return
        clearToast()
        // A pending page count is cancelled before the undo is queued.
        eachJob?.cancel(); pageEach.value = null
        viewModelScope.launch { UndoAll(ops, this@GoalsViewModel)(this) }
    }

    /** Collect the repository's refusals and show the first of each batch once. */
    suspend fun showRefusals() {
        work.refusals.collect(::showRefusal)
    }

    private suspend fun showRefusal(refusals: List<Refusal>) {
        val refusal = refusals.firstOrNull() ?: return
        // Silent refusals show no toast but are still dismissed; later refusals in the batch are
        // not shown.
        if (refusal.kind != RefusalKind.Silent) showToast(GoalsMessage.Refused(refusal.kind), emptyList())
        work.dismissRefusal(refusal.opId)
    }

    private fun create(sheet: GoalSheet.New) {
        val today = day().date
        // Both ids are drawn before validation, so a failed draft still uses two.
        val commands = sheet.draft.toCreate(GoalId(ids.next()), TaskId(ids.next()), today)
        if (commands == null) {
            setSheet(failed(sheet))
            return
        }
        viewModelScope.launch {
            // No ops is treated as offline: the sheet stays open with its draft.
            if (work.dispatchAll(commands).isEmpty()) {
                setSheet(sheet.copy(signedOut = true))
                return@launch
            }
            // Sent with no ops, so this toast offers no undo.
            showToast(GoalsMessage.GoalAdded(sheet.draft.title.trim()), emptyList())
            if (local.value.sheet == sheet) setSheet(null)
        }
    }

    /** The invalid draft's sheet: its error, a shake, and the target picker for a missing target. */
    private fun failed(sheet: GoalSheet.New): GoalSheet.New {
        val error = sheet.draft.error()
        val picker = if (error == GoalError.Target) GoalPicker.Finish else null
        // The shake count rises on every failure, so a repeated error is still a new value.
        return sheet.copy(error = error, picker = picker ?: sheet.picker, shake = sheet.shake + 1)
    }

    private fun saveEdit(sheet: GoalSheet.Edit) {
        val today = day().date
        val goal = activeGoal(sheet.id)
        val edit = sheet.draft.toEdit(sheet.id, sheet.original, today)
        // An edit the goal's kind can't take is refused as KindFixed.
        val refused = goal != null && edit != null && !GoalKinds.check(goal, edit, view)
        // The draft's own error wins over KindFixed.
        val error = sheet.draft.error() ?: if (refused) GoalError.KindFixed else null
        if (goal != null && error == null) {
            val commands = listOfNotNull(edit)
            val saved = chosen
            val roomIds = sheet.roomPick?.let {
                RoomGoals.switched(view.goals, saved?.ids, saved?.at, sheet.id, it)
            }
            // An edit with no changes still saves a room pick, without a toast.
            if (commands.isEmpty()) {
                if (roomIds != null) viewModelScope.launch { room.save(roomIds) }
                setSheet(null)
                return
            }
            viewModelScope.launch {
                val ops = work.dispatchAll(commands)
                if (ops.isEmpty()) {
                    setSheet(sheet.copy(signedOut = true))
                    return@launch
                }
                // The room pick is saved only after the edit produced ops.
                if (roomIds != null) room.save(roomIds)
                showToast(GoalsMessage.Saved(sheet.draft.title.trim()), ops)
                if (local.value.sheet == sheet) setSheet(null)
            }
            return
        }
        // A Name error keeps the open picker; any other error opens the target picker.
        val picker = if (error != GoalError.Name) GoalPicker.Finish else null
        setSheet(
            if (goal != null) {
                sheet.copy(error = error, picker = picker ?: sheet.picker, shake = sheet.shake + 1)
            } else {
                // The goal is gone or archived, so the sheet closes instead of showing an error.
                null
            },
        )
    }

    /** One EditTask per task whose link changes; the toast names the goal's new number. */
    private fun saveLinks(sheet: GoalSheet.Link) {
        val goal = activeGoal(sheet.goalId)
        if (goal == null) { setSheet(null); return }
        // A task moves when its checked state differs from its current link: checked and unlinked
        // gains the goal, unchecked and linked loses it.
        val moved = view.tasks.filter { (it.id in sheet.selected) != (it.goalId == goal.id) }
        if (moved.isEmpty()) { setSheet(null); return }
        val before = view.tasks.filter { it.goalId == goal.id }.map { it.id }.toSet()
        // For example, before {a, b}, a unchecked and c checked: after is {b, c}.
        val after = (before - moved.map { it.id }.toSet()) + moved.filter { it.id in sheet.selected }.map { it.id }
        // The number is worked out from the set the goal will hold after the links change.
        val number = GoalNumbers.after(goal, view, day().date, after)
        val commands = moved.map { task ->
            WorkCommand.EditTask(task.id, goalId = Change.To(if (task.id in sheet.selected) goal.id else null))
        }
        // The sheet closes before dispatch, so a later refusal shows as a toast, not on the sheet.
        setSheet(null)
        val message =
            if (goal.kind == GoalKind.Open) GoalsMessage.LinkedOpen
            else GoalsMessage.Linked(goal.title, number)
        viewModelScope.launch { SaveLinks(commands, this@GoalsViewModel, message)(this) }
    }

    /** Save an absolute count through [TaskTaps.send], the same path a ring tap takes. */
    private fun saveCount(sheet: GoalSheet.Count) {
        // Closed first; if the send returns null, no toast follows.
        setSheet(null)
        viewModelScope.launch {
            val sent = taps.send(sheet.id) { task, view, _ ->
                Counts.set(task, view, sheet.day, sheet.value)
            } ?: return@launch
            showToast(tickMessage(sent.task, sent.view, sent.command), listOf(sent.opId))
        }
    }

    /**
     * A null command, or a completion that reaches the target, reads as Done.
     */
    private fun tickMessage(task: Task, view: WorkView, command: WorkCommand?): GoalsMessage = when {
        command is WorkCommand.ReopenTask -> GoalsMessage.Reopened(task.title)
        command is WorkCommand.CompleteTask && !completes(view, task, command) ->
            GoalsMessage.Count(task.title, countAfter(view, task, command), task.count)
        else -> GoalsMessage.Done(task.title)
    }

    // ——— internals ———

    private fun editSheet(goal: Goal): GoalSheet.Edit {
        val draft = GoalDraft.of(goal, day().date)
        return GoalSheet.Edit(
            id = goal.id, draft = draft, original = draft, signedOut = !signedIn.value,
            opened = ++newSerial, kindFixed = GoalKinds.hasTicks(goal, view),
        )
    }

    /** The Link sheet's open state: the goal's current tasks pre-checked. */
    private fun linkSheet(goal: Goal): GoalSheet.Link {
        // The same set serves as both the selection and the original, so the sheet starts
        // unchanged.
        val held = view.tasks.filter { it.goalId == goal.id }.map { it.id }.toHashSet()
        return GoalSheet.Link(
            goal.id, goal.title, goal.kind == GoalKind.Streak,
            query = "", rows = emptyList(), selected = held, original = held,
        )
    }

    /** The goal, if it is in the view and not archived. */
    private fun activeGoal(id: GoalId): Goal? =
        view.goal(id)?.takeIf { it.archivedAt == null }

    /** Take a new view; a sheet whose goal is gone from a loaded view closes. */
    internal fun onView(view: WorkView) {
        this.view = view
        // A Count sheet is tied to a task, not a goal, so a goal change never closes it.
        val open = when (val sheet = local.value.sheet) {
            is GoalSheet.Edit -> sheet.id
            is GoalSheet.Count -> null
            is GoalSheet.Link -> sheet.goalId
            is GoalSheet.ConfirmArchive -> sheet.id
            else -> null
        }
        // Only a loaded view can close a sheet, so the empty start view does not shut one opened
        // from saved state.
        if (open != null && view.loaded && activeGoal(open) == null) setSheet(null)
    }

    /**
     * Before the first collected day, the clock is asked directly.
     */
    private fun day(): Today = today ?: clock.now()

    private var toastOps: List<OpId> = emptyList()
    private var toastSerial = 0L
    private var toastJob: Job? = null

    /** Show the toast and arm the auto-dismiss; clearing keys on the serial, so a newer
     *  toast is never dismissed by an older timer. */
    internal fun showToast(message: GoalsMessage, ops: List<OpId>) {
        // The serial lets the timer below tell whether its toast is still the one shown.
        val serial = ++toastSerial
        toastOps = ops
        local.update { it.copy(toast = GoalsToast(message, ops.isNotEmpty(), serial)) }
        toastJob?.cancel()
        toastJob = viewModelScope.launch {
            // The timeout gets the token hold and whether an undo is offered, and decides the
            // final wait.
            delay(toastTimeout.holdMs(holdMs(), ops.isNotEmpty()))
            // A newer toast has a newer serial, so an older timer leaves it alone.
            if (local.value.toast?.serial == serial) clearToast()
        }
    }

    private fun clearToast() {
        // The ops go with the toast, so a later undo cannot replay them.
        toastOps = emptyList(); toastJob?.cancel()
        local.update { it.copy(toast = null) }
    }

    private fun setSheet(sheet: GoalSheet?) {
        local.update { it.copy(sheet = sheet) }
    }

    private fun updateSheet(change: (GoalSheet) -> GoalSheet) {
        // With no sheet open, the change is not applied.
        local.update { state -> state.copy(sheet = state.sheet?.let(change)) }
    }

    /** The toast hold from the motion tokens, else [TOAST_HOLD_MS]. */
    private fun holdMs(): Long =
        config.value.tokens.motionNumber("toast", "holdMs")?.toLong() ?: TOAST_HOLD_MS
}
