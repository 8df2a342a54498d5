package app.friday.feature.notebook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.friday.core.data.notebook.DaySummary
import app.friday.core.data.notebook.Note
import app.friday.core.data.notebook.NoteSource
import app.friday.core.data.notebook.NotebookRepository
import app.friday.core.data.notebook.NotebookResult
import app.friday.core.data.notebook.PhoneDay
import app.friday.core.data.notebook.PhoneDaySource
import app.friday.core.data.session.SessionRepository
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.feature.tasks.ToastTimeout
import app.friday.feature.tasks.TodayClock
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen state for the notebook: the notes list, the paged list of days, and one open day page
 * with its draft, save, phone summary and folded marks.
 */
class NotebookViewModel(
    private val repository: NotebookRepository,
    private val today: () -> LocalDate,
    private val toastTimeout: ToastTimeout,
    signedIn: Flow<Boolean> = flowOf(true),
    /** The current work plane, or null when there is none. */
    work: Flow<WorkView?> = emptyFlow(),
    /** The day’s phone summary. */
    private val phoneDay: (LocalDate) -> Flow<PhoneDay> = { flowOf(PhoneDay.Unread) },
    /** Runs the marks folding off the main thread. */
    private val compute: CoroutineDispatcher = Dispatchers.Default,
    /** The home zone and wake time, read on each open. */
    private val zoneAndWake: () -> Pair<ZoneId, LocalTime>,
) : ViewModel() {

    @Inject
    constructor(
        repository: NotebookRepository,
        clock: TodayClock,
        toastTimeout: ToastTimeout,
        session: SessionRepository,
        work: WorkRepository,
        phone: PhoneDaySource,
    ) : this(
        repository = repository,
        today = { clock.now().date },
        toastTimeout = toastTimeout,
        signedIn = session.signedIn,
        work = work.view,
        phoneDay = phone::day,
        zoneAndWake = { clock.now().let { it.zone to it.wake } },
    )

    /** Today’s date with the home zone and wake time, set on each open. */
    @Volatile
    private var dayClock: DayClock? = null

    // Before any open has set one, a clock is built from the shown today and the zone and wake
    // read now.
    private fun dayClock(): DayClock {
        var c = dayClock
        if (c == null) {
            val (zone, wake) = zoneAndWake()
            c = DayClock(_ui.value.today, zone, wake)
        }
        return c
    }

    private val _ui = MutableStateFlow(NotebookUi())
    val ui: StateFlow<NotebookUi> = _ui.asStateFlow()

    /** Unsaved words per day, offered back when the page opens again. */
    private val drafts = mutableMapOf<LocalDate, Draft>()
    // At most one leave-save per day is tracked; loadPage joins it before reading.
    private val saves = mutableMapOf<LocalDate, Job>()
    // Set only by stepDay, so stepping can cancel the load it started last.
    private var pageLoad: Job? = null

    private var toastJob: Job? = null
    // Each toast gets the next serial, so the hold timer can tell its own toast apart.
    private var toastSerial = 0L
    private var visit: String? = null

    // Starts null, so no fold runs until a work plane arrives.
    private val view = MutableStateFlow<WorkView?>(null)

    init {
        viewModelScope.launch {
            signedIn.collect { if (!it) forgetAll() }
        }
        viewModelScope.launch {
            work.collect { view.value = it }
        }
        viewModelScope.launch { followOpenDay() }
        viewModelScope.launch { followMarks() }
    }

    /** The open page carries its own local day, rebuilt whenever the open day changes. */
    private suspend fun followOpenDay() {
        // collectLatest cancels the previous day's phone collection whenever the open day changes,
        // so only the open day's summary is followed.
        _ui.map { it.page?.day }.distinctUntilChanged().collectLatest { day ->
            _ui.update { it.copy(local = day?.let { d -> LocalDay(d) }) }
            if (day == null) return@collectLatest
            // coroutineScope keeps this block suspended while the phone flow runs, so a day change
            // cancels that flow with it.
            coroutineScope {
                // The day's rows and its phone summary are followed side by side.
                launch { followOpenDayRows(day) }
                launch {
                    phoneDay(day).collect { phone -> updateLocal(day) { it.copy(phone = phone) } }
                }
            }
        }
    }

    /** Follows the latest work and loads the page rows of the open [day] from it. */
    private suspend fun followOpenDayRows(day: LocalDate) {
        // collectLatest cancels an unfinished load once a newer work arrives, so only the latest
        // work's rows are written; null views leave the rows unchanged.
        view.filterNotNull().collectLatest { work ->
            val clock = dayClock()
            // A work not yet loaded clears the rows, so the lines wait.
            if (!work.loaded) {
                updateLocal(day) { it.copy(rows = null, noWorkData = false) }
                return@collectLatest
            }
            // Days outside the work data get an empty list and say so.
            val inData = DayReach.inWorkData(day, clock.today)
            val rows = if (inData) withContext(compute) { pageRows(work, day, clock) } else emptyList()
            updateLocal(day) { it.copy(rows = rows, noWorkData = !inData) }
        }
    }

    // A change meant for a day that is no longer open is dropped, so a late phone or fold result
    // cannot land on another day.
    private fun updateLocal(day: LocalDate, change: (LocalDay) -> LocalDay) = _ui.update { ui ->
        val local = ui.local?.takeIf { it.day == day }
        if (local != null) ui.copy(local = change(local)) else ui
    }

    /**
     * Recomputes the marks of the listed days whenever the work plane, the list or today changes,
     * and publishes the non-null ones to the state.
     */
    private suspend fun followMarks() {
        // One cache per (work, today): a new work or a new day starts fresh.
        var cachedFor: Pair<WorkView?, LocalDate>? = null
        var cache: Map<DaySummary, DayMark?> = emptyMap()
        combine(view, _ui.map { it.days to it.today }.distinctUntilChanged()) { work, days -> work to days }
            .collectLatest { (current, tail) ->
                val (days, today) = tail
                val key = current to today
                // A different work or today empties the cache before any entry is reused.
                if (key != cachedFor) cache = emptyMap()
                val known = cache
                // Only a loaded work feeds page rows into the marks.
                val live = if (current?.loaded == true) current else null
                val clock = dayClock()
                // With a loaded work the marks are computed on the compute dispatcher; otherwise inline.
                val marks = if (live == null) marksFor(days, known, null, today, clock) else withContext(compute) {
                    marksFor(days, known, live, today, clock)
                }
                cachedFor = key
                // Replaced wholesale, so days no longer listed drop out of the cache.
                cache = marks
                // Null marks stay cached to skip recomputing them but are kept out of the state.
                val present = buildMap<LocalDate, DayMark> {
                    for ((summary, mark) in marks) if (mark != null) put(summary.day, mark)
                }
                _ui.update { it.copy(marks = present) }
            }
    }

    /**
     * The mark of each of [days], keyed by its summary, reusing the entries already in [known]; page
     * rows are read from [live] only for days that [DayReach.inWorkData] accepts for [today].
     */
    private fun marksFor(
        days: List<DaySummary>,
        known: Map<DaySummary, DayMark?>,
        live: WorkView?,
        today: LocalDate,
        clock: DayClock,
    ): Map<DaySummary, DayMark?> = buildMap(days.size) {
        for (summary in days) {
            val day = summary.day
            // Keyed by the whole summary, so a day whose summary changed is marked afresh. Membership
            // test, so a cached null mark is reused rather than recomputed.
            put(summary, if (summary in known) known[summary] else DayMark.of(summary, live?.takeIf { DayReach.inWorkData(day, today) }?.let { pageRows(it, day, clock) }))
        }
    }

    // Runs on sign-out. Drafts are cleared so no words outlive the session, and visit is reset so
    // the next enter lands afresh.
    private fun forgetAll() {
        drafts.clear()
        visit = null
        _ui.value = NotebookUi()
    }

    /**
     * Open on [day], or on the index when it is null. [visit] names the arrival, so a return to the
     * very same one is a quiet re-show, while a new arrival always re-lands.
     */
    fun enter(day: LocalDate?, visit: String) {
        val held = _ui.value
        // Nothing held and no load in flight, as after a sign-out reset, so even the same visit
        // opens again.
        val empty = held.notes == null &&
            held.days.isEmpty() && held.notesLoad != Load.Loading
        // The same arrival with content already held keeps the screen as it is.
        if (visit == this.visit && !empty) return
        this.visit = visit
        open(day)
    }

    /** Open on [day]’s page, otherwise the index. */
    fun open(day: LocalDate? = null) {
        val now = today()
        val (zone, wake) = zoneAndWake()
        // Zone and wake are re-read on each open, so changes to them reach the next fold.
        dayClock = DayClock(now, zone, wake)
        val page = day?.let { PageUi(it, direct = true) }
        // The local day is kept only when reopening the same day, so its phone summary is not
        // lost.
        _ui.value = NotebookUi(today = now, page = page, local = _ui.value.local?.takeIf { it.day == day })
        loadNotes()
        loadDays()
        if (day != null) loadPage(day)
    }

    fun selectTab(tab: NotebookTab) = _ui.update { it.copy(tab = tab) }

    fun retry() {
        // Only the parts that are not loaded are fetched again.
        if (_ui.value.notesLoad != Load.Loaded) loadNotes()
        if (_ui.value.daysLoad != Load.Loaded) loadDays()
        _ui.value.page?.let { if (it.load != Load.Loaded) loadPage(it.day) }
    }

    private fun loadNotes() {
        _ui.update {
            // Loading shows only when there are no notes yet; a refresh keeps the old list on
            // screen.
            it.copy(notesLoad = if (it.notes == null) Load.Loading else it.notesLoad)
        }
        viewModelScope.launch {
            when (val result = repository.notes()) {
                is NotebookResult.Ok -> _ui.update {
                    it.copy(notes = result.value, notesLoad = Load.Loaded)
                }
                NotebookResult.Off -> {
                    // With the notebook off, drafts and both lists are dropped together.
                    drafts.clear()
                    _ui.update {
                        it.copy(
                            notes = null,
                            notesLoad = Load.Off,
                            days = emptyList(),
                            daysLoad = Load.Off,
                        )
                    }
                }
                else -> _ui.update {
                    // A failed refresh keeps notes already shown marked Loaded.
                    it.copy(notesLoad = if (it.notes != null) Load.Loaded else load(result))
                }
            }
        }
    }

    private fun loadDays() {
        viewModelScope.launch {
            when (val result = repository.days()) {
                is NotebookResult.Ok ->
                    _ui.update {
                        it.copy(days = result.value.days, daysLoad = Load.Loaded, nextBefore = result.value.nextBefore)
                    }
                else -> _ui.update {
                    // As with notes, days already loaded stay Loaded when a refresh fails.
                    it.copy(daysLoad = if (it.daysLoad == Load.Loaded) Load.Loaded else load(result))
                }
            }
        }
    }

    fun loadMore() {
        val before = _ui.value.nextBefore
        // A null nextBefore means no older days remain; only one more-load runs at a time.
        if (before == null || _ui.value.loadingMore) return
        _ui.update { it.copy(loadingMore = true, moreFailed = false) }
        viewModelScope.launch {
            val result = repository.days(before)
            _ui.update { current ->
                // A retry while the page was in flight must not append twice.
                if (result !is NotebookResult.Ok || current.nextBefore != before) {
                    current.copy(loadingMore = false, moreFailed = result !is NotebookResult.Ok)
                } else {
                    // Days already listed are skipped.
                    val seen = current.days.map { it.day }.toSet()
                    val more = result.value.days.filterNot { it.day in seen }
                    current.copy(
                        days = current.days + more,
                        nextBefore = result.value.nextBefore,
                        loadingMore = false,
                    )
                }
            }
        }
    }

    fun tapNote(note: Note) = _ui.update {
        it.copy(
            sheet = if (note.source == NoteSource.Noticed) NotebookSheet.Noticed(note) else NotebookSheet.Said(note),
        )
    }

    fun newNote() {
        // A full notebook gets a toast instead of a write sheet.
        if (_ui.value.notes?.full == true) {
            toast(NotebookToast.Line(ToastLine.Full, ++toastSerial))
            return
        }
        _ui.update { it.copy(sheet = NotebookSheet.Write(WriteMode.New)) }
    }

    fun edit(note: Note) = _ui.update {
        it.copy(sheet = NotebookSheet.Write(WriteMode.Edit, note, note.text))
    }

    fun wrong(note: Note) = _ui.update {
        it.copy(sheet = NotebookSheet.Write(WriteMode.Wrong, note))
    }

    fun onWriteText(text: String) = updateWrite {
        // Care holds only while the text stays the same, so edited words are sent without it.
        it.copy(text = text, care = it.care && text == it.text, error = null)
    }

    fun dismissSheet() = _ui.update { it.copy(sheet = null) }

    fun saveWrite() {
        val sheet = _ui.value.sheet as? NotebookSheet.Write ?: return
        val text = sheet.text.trim()
        // Blank text or a save already running is ignored, so one tap cannot write twice.
        if (text.isEmpty() || sheet.saving) return
        _ui.update { it.copy(sheet = sheet.copy(saving = true, error = null)) }
        viewModelScope.launch {
            val result = when (sheet.mode) {
                WriteMode.New -> repository.addNote(text, sheet.care)
                // Edit and Wrong sheets are always built with a note, so checkNotNull holds for
                // them.
                WriteMode.Edit -> repository.editNote(checkNotNull(sheet.note), text, sheet.care)
                WriteMode.Wrong -> repository.wrong(checkNotNull(sheet.note), text, sheet.care)
            }
            if (result is NotebookResult.Ok) {
                _ui.update { it.copy(sheet = null) }
                loadNotes()
                return@launch
            }
            // If the sheet was closed meanwhile, the failure is dropped.
            updateWrite {
                when {
                    // Care keeps the sheet open with care set, so the next save sends care as
                    // true.
                    result == NotebookResult.Care -> it.copy(saving = false, care = true)
                    result == NotebookResult.Offline -> it.copy(saving = false, error = WriteError.Offline)
                    result is NotebookResult.Refused && result.code == FULL
                        -> it.copy(saving = false, error = WriteError.Full)
                    result is NotebookResult.Refused && result.code == CHANGED
                        -> it.copy(saving = false, error = WriteError.Changed)
                    result is NotebookResult.Refused && result.code == TOO_LONG
                        -> it.copy(saving = false, error = WriteError.TooLong)
                    else -> it.copy(saving = false, error = WriteError.Failed)
                }
            }
            // On Changed, the notes reload while the error stays on the sheet.
            if (result is NotebookResult.Refused && result.code == CHANGED) loadNotes()
        }
    }

    /** Changes the open write sheet, if there is one. */
    private inline fun updateWrite(change: (NotebookSheet.Write) -> NotebookSheet.Write) =
        _ui.update { ui ->
            val sheet = ui.sheet as? NotebookSheet.Write
            if (sheet != null) ui.copy(sheet = change(sheet)) else ui
        }

    fun forget(note: Note) {
        _ui.update { it.copy(sheet = null) }
        viewModelScope.launch {
            when (val result = repository.forget(note)) {
                is NotebookResult.Ok -> {
                    // The forgotten note rides on the toast so undo can restore it.
                    toast(NotebookToast.Forgotten(result.value, ++toastSerial))
                    loadNotes()
                }
                else -> toast(NotebookToast.Line(lineOf(result), ++toastSerial))
            }
        }
    }

    /** Restores the note named by the shown forgotten toast. */
    fun undo() {
        val forgotten = _ui.value.toast as? NotebookToast.Forgotten ?: return
        // The toast is cleared first so a second tap finds nothing to restore.
        clearToast()
        viewModelScope.launch {
            when (val result = repository.restore(forgotten.note)) {
                is NotebookResult.Ok -> loadNotes()
                else -> {
                    val full = result is NotebookResult.Refused && result.code == FULL
                    toast(NotebookToast.Line(if (full) ToastLine.Full else lineOf(result), ++toastSerial))
                }
            }
        }
    }

    fun askClearForgotten() = _ui.update { it.copy(sheet = NotebookSheet.ClearForgotten) }

    fun clearForgotten() {
        _ui.update { it.copy(sheet = null) }
        viewModelScope.launch {
            when (val result = repository.clearForgotten()) {
                is NotebookResult.Ok -> {
                    toast(NotebookToast.Line(ToastLine.Cleared, ++toastSerial))
                    loadNotes()
                }
                else -> toast(NotebookToast.Line(lineOf(result), ++toastSerial))
            }
        }
    }

    fun openDay(day: LocalDate) {
        keepWords()
        _ui.update { it.copy(page = PageUi(day)) }
        loadPage(day)
    }

    /** Show [day] read-only, keeping what was written on the page being left. */
    fun showDay(day: LocalDate) {
        keepWords()
        _ui.update { it.copy(page = PageUi(day, shown = true)) }
        loadPage(day)
    }

    /** Leaves a page being written, keeping its words as a draft. */
    fun keepWords() {
        // Only a page being written is kept; a read-only page is left open.
        val page = _ui.value.page?.takeIf { it.editing } ?: return
        _ui.update { it.copy(page = null) }
        saveOnLeave(page)
    }

    /** Stop writing and show the day’s page again, without resuming the draft. */
    fun stopWriting() {
        val page = _ui.value.page ?: return
        if (!page.editing) return
        // leavePage stores the draft and starts any save; loadPage below waits for that save
        // before reading.
        leavePage()
        _ui.update {
            it.copy(page = PageUi(page.day, direct = page.direct, shown = page.shown))
        }
        // The draft just kept is not offered back, so the saved words show.
        loadPage(page.day, resumeDraft = false)
    }

    /**
     * Step the open page to an adjacent day. A step past either edge changes nothing. The earlier
     * [pageLoad] is cancelled so a reply for a day just left cannot draw over the one now shown.
     */
    fun stepDay(by: Long) {
        val page = _ui.value.page ?: return
        val today = _ui.value.today
        val to = page.day.plusDays(by)
        // DayReach decides the edge; a step of zero is ignored as well.
        val move = if (by < 0) DayReach.canGoBack(page.day, today) else DayReach.canGoForward(page.day, today)
        if (by == 0L || !move) return
        keepWords()
        pageLoad?.cancel()
        // The new page keeps direct but not shown.
        _ui.update { it.copy(page = PageUi(to, direct = page.direct)) }
        pageLoad = loadPage(to)
    }

    /** Open the date entry for a day with no page yet. */
    fun newPage() = _ui.update { it.copy(picking = true) }

    fun dismissPicker() = _ui.update { it.copy(picking = false) }

    fun pickDay(day: LocalDate) {
        keepWords()
        _ui.update { it.copy(page = PageUi(day, editing = true), picking = false) }
        loadPage(day, editing = true)
    }

    private fun loadPage(
        day: LocalDate,
        editing: Boolean = false,
        resumeDraft: Boolean = true,
    ) = viewModelScope.launch {
        // This day’s own save finishes first, so a late reply cannot bring an older write back.
        saves[day]?.join()
        val result = repository.day(day)
        // Off drops all drafts, as a notes read does.
        if (result == NotebookResult.Off) drafts.clear()
        _ui.update { current ->
            val page = current.page?.takeIf { it.day == day } ?: return@update current
            if (result !is NotebookResult.Ok) {
                return@update current.copy(
                    page = page.copy(load = load(result)),
                )
            }
            val blocks = result.value
            // A draft that differs from the saved words opens ready to keep writing.
            val unsaved = drafts[day]?.takeIf { resumeDraft && it.text != blocks.yourText }
            current.copy(
                page = page.copy(
                    load = Load.Loaded,
                    page = blocks,
                    editing = page.editing || editing || unsaved != null,
                    text = unsaved?.text ?: page.text.ifEmpty { blocks.yourText },
                    care = unsaved?.care ?: false,
                    error = unsaved?.error,
                ),
            )
        }
    }

    fun startWriting() = _ui.update { current ->
        val page = current.page?.takeIf { it.load == Load.Loaded } ?: return@update current
        val unsaved = drafts[page.day]
        // A draft wins over the saved words; with neither, writing starts empty.
        val resumed = unsaved?.text ?: page.page?.yourText ?: ""
        current.copy(
            page = page.copy(
                editing = true,
                text = resumed,
                care = unsaved?.care ?: false,
                error = unsaved?.error,
            ),
        )
    }

    fun onPageText(text: String) = _ui.update {
        val page = it.page ?: return@update it
        // The clip runs on every change, before the draft is stored.
        val clipped = PageMarks.clip(text)
        val match = clipped == page.text
        // The draft is stored on each change, so leaving at any moment keeps the latest words.
        drafts[page.day] = Draft(clipped, page.care && match)
        it.copy(
            page = page.copy(
                text = clipped,
                error = null,
                care = page.care && match,
            ),
        )
    }

    /** Save the page as it stands; unchanged words just end writing. */
    fun donePage() {
        val page = _ui.value.page ?: return
        if (!page.editing || page.saving) return
        // Unchanged words end writing without a server call; a day with no saved text compares as
        // empty.
        if (page.text == page.page?.yourText.orEmpty()) {
            drafts.remove(page.day)
            _ui.update { it.copy(page = page.copy(editing = false, care = false, error = null)) }
            return
        }
        save(page)
    }

    fun leavePage() {
        val page = _ui.value.page ?: return
        _ui.update { it.copy(page = null) }
        saveOnLeave(page)
    }

    /**
     * Leaving keeps the words as a draft. The server is written only when nothing was refused,
     * nothing is asked and the day had loaded.
     */
    private fun saveOnLeave(page: PageUi) {
        // While a save is running, leaving adds no draft and sends nothing.
        if (!page.editing || page.saving) return
        if (page.text == page.page?.yourText.orEmpty()) {
            drafts.remove(page.day)
            return
        }
        // The draft is stored before any write, so failed or skipped writes still leave the words
        // to resume.
        drafts[page.day] = Draft(page.text, page.care, page.error)
        // Asked, refused or unloaded pages keep only the draft.
        if (page.care || page.error != null || page.load != Load.Loaded) return
        saves[page.day] = viewModelScope.launch {
            // Leaving always sends care as false and never confirms for the writer.
            val result = repository.putDay(page.day, PageMarks.tidy(page.text), false)
            saves.remove(page.day)
            // Words typed since this write started win; the reply then leaves the draft alone.
            if (drafts[page.day]?.text != page.text) return@launch
            when {
                result is NotebookResult.Ok -> {
                    drafts.remove(page.day)
                    loadDays()
                }
                result == NotebookResult.Care ->
                    drafts[page.day] = Draft(page.text, care = true)
                else -> drafts[page.day] = Draft(page.text, error = writeError(result))
            }
        }
    }

    private fun save(page: PageUi) {
        _ui.update { it.copy(page = page.copy(saving = true, error = null)) }
        viewModelScope.launch {
            val result = repository.putDay(page.day, PageMarks.tidy(page.text), page.care)
            _ui.update { current ->
                val open = current.page?.takeIf { it.day == page.day } ?: return@update current
                when {
                    result is NotebookResult.Ok ->
                        current.copy(
                            page = open.copy(
                                saving = false,
                                page = result.value,
                                editing = false,
                                text = result.value.yourText,
                                care = false,
                            ),
                        )
                    result == NotebookResult.Care ->
                        current.copy(
                            page = open.copy(saving = false, care = true),
                        )
                    else -> current.copy(
                        page = open.copy(saving = false, error = writeError(result)),
                    )
                }
            }
            // A sign-out while the write ran cleared the draft, and words typed since win; a failed
            // reply then leaves the drafts alone, as a leave-save's does.
            if (result !is NotebookResult.Ok && drafts[page.day]?.text != page.text) return@launch
            if (result is NotebookResult.Ok) {
                // The draft goes only if it still holds the words just saved.
                if (drafts[page.day]?.text == page.text) drafts.remove(page.day)
                loadDays()
            } else if (result == NotebookResult.Care) {
                // The asked and refused states ride on the draft, so reopening the day shows them
                // again.
                drafts[page.day] = Draft(page.text, care = true)
            } else {
                drafts[page.day] = Draft(page.text, error = writeError(result))
            }
        }
    }

    fun askDelete() = _ui.update { it.copy(page = it.page?.copy(confirmDelete = true)) }

    fun keepPage() = _ui.update { it.copy(page = it.page?.copy(confirmDelete = false)) }

    fun deletePage(onGone: () -> Unit) {
        val page = _ui.value.page ?: return
        // saving blocks donePage and leave-saves while the delete runs.
        _ui.update { it.copy(page = page.copy(saving = true, confirmDelete = false)) }
        viewModelScope.launch {
            when (val result = repository.deleteDay(page.day)) {
                is NotebookResult.Ok -> {
                    drafts.remove(page.day)
                    _ui.update { current ->
                        current.copy(
                            days = current.days.filterNot { it.day == page.day },
                            page = null,
                        )
                    }
                    // A page opened directly has no list behind it to fall back to.
                    if (page.direct) onGone()
                }
                else -> _ui.update {
                    it.copy(page = it.page?.copy(saving = false, error = writeError(result)))
                }
            }
        }
    }

    fun dismissToast() = clearToast()

    private fun toast(toast: NotebookToast) {
        toastJob?.cancel()
        _ui.update { it.copy(toast = toast) }
        toastJob = viewModelScope.launch {
            // ToastTimeout sets the hold from the base and whether the toast offers undo.
            delay(toastTimeout.holdMs(TOAST_HOLD_MS, toast is NotebookToast.Forgotten))
            // Only the toast this timer started is cleared, never a newer one.
            if (_ui.value.toast?.serial == toast.serial) clearToast()
        }
    }

    private fun clearToast() {
        toastJob?.cancel()
        _ui.update { it.copy(toast = null) }
    }

    internal companion object {
        /**
         * Four seconds.
         */
        const val TOAST_HOLD_MS = 4_000L
        const val FULL = "notebook_full"
        private const val CHANGED = "note_changed"
        private const val TOO_LONG = "validation_error"

        /** How many days back a page still opens. */
        const val PAGE_DAYS_BACK = 365L

        /** The load a read leaves on screen. */
        fun load(answer: NotebookResult<*>): Load = when (answer) {
            is NotebookResult.Ok -> Load.Loaded
            NotebookResult.Offline -> Load.Offline
            NotebookResult.Off -> Load.Off
            else -> Load.Failed
        }

        /** The refusal a failed write shows. */
        fun writeError(answer: NotebookResult<*>): WriteError = when {
            answer == NotebookResult.Offline -> WriteError.Offline
            answer is NotebookResult.Refused && answer.code == FULL -> WriteError.Full
            answer is NotebookResult.Refused && answer.code == CHANGED -> WriteError.Changed
            answer is NotebookResult.Refused && answer.code == TOO_LONG -> WriteError.TooLong
            else -> WriteError.Failed
        }

        fun lineOf(answer: NotebookResult<*>): ToastLine =
            if (answer == NotebookResult.Offline) ToastLine.Offline else ToastLine.Failed

        /** The earliest day a page opens for, counted back from [today]. */
        fun earliest(today: LocalDate): LocalDate = today.minusDays(PAGE_DAYS_BACK)
    }

    // Words kept for a day, with the asked and refused state to show again on reopening.
    private data class Draft(
        val text: String,
        val care: Boolean = false,
        val error: WriteError? = null,
    )
}
