package app.friday.feature.notebook

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.character.FridayCharacter
import app.friday.core.config.ColorRole
import app.friday.core.data.notebook.DayStatus
import app.friday.core.data.notebook.DaySummary
import app.friday.core.data.notebook.Note
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.FridayScreen
import app.friday.core.designsystem.components.ListRow
import app.friday.core.designsystem.components.SecondaryButton
import app.friday.core.designsystem.components.SegmentedControl
import app.friday.core.designsystem.components.TextAction
import app.friday.core.designsystem.components.segmentOptions
import app.friday.feature.talk.Muted
import app.friday.feature.tasks.PageLook
import app.friday.feature.tasks.TaskDatePicker
import app.friday.feature.tasks.UndoToast
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Month header above each month's days in the list. */
private val MonthFormat = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)

/** Date shown on a day row. */
private val RowDate = DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH)

/** Side of the character drawn over an empty list. */
private val EmptyFace = 96.dp

/** How close to the end of the day list (in rows) the next page is asked for. */
private const val MORE_AHEAD = 3

/**
 * Everything the notebook draws: the open day page when there is one, otherwise the index with
 * its two tabs (notes about you, and the days), plus the note sheets, the date entry for a new
 * page and the toast. [screenBudgetMinutes] is the day's screen budget the page's phone cell is
 * read against.
 */
@Composable
fun NotebookScreen(
    ui: NotebookUi,
    character: CharacterState,
    faces: FaceSource,
    actions: NotebookActions,
    modifier: Modifier = Modifier,
    look: PageLook? = null,
    screenBudgetMinutes: Int? = null,
) {
    Box(modifier.fillMaxSize()) {
        val page = ui.page
        if (page != null) {
            DayPageScreen(
                page = page,
                faces = faces,
                actions = actions.page,
                onCall = actions.onCall,
                onRetry = actions.onRetry,
                look = look,
                local = DayLocal.of(page.day, ui, screenBudgetMinutes),
            )
        } else {
            FridayScreen(title = stringResource(R.string.notebook_title), onBack = actions.onBack) {
                val tabs = segmentOptions(stringResource(R.string.notebook_tab_days), stringResource(R.string.notebook_tab_about))
                SegmentedControl(
                    options = tabs,
                    selectedIndex = if (ui.tab == NotebookTab.Days) 0 else 1,
                    onSelect = { actions.onTab(if (it == 0) NotebookTab.Days else NotebookTab.About) },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    fill = true,
                )
                when (ui.tab) {
                    NotebookTab.Days -> DaysTab(ui, character, actions, Modifier.weight(1f))
                    NotebookTab.About -> AboutTab(ui, character, actions, Modifier.weight(1f))
                }
            }
        }
        NotebookSheetHost(ui.sheet, actions)
        if (ui.picking) {
            // A new page can be written for any day back to the earliest, never for a day to come.
            TaskDatePicker(
                initial = ui.today,
                earliest = NotebookViewModel.earliest(ui.today),
                onPick = actions.onPickDay,
                onDismiss = actions.onDismissPicker,
                latest = ui.today,
            )
        }
        ui.toast?.let { toast ->
            val text = when (toast) {
                is NotebookToast.Forgotten -> stringResource(R.string.notebook_forgotten)
                is NotebookToast.Line -> when (toast.kind) {
                    ToastLine.Full -> stringResource(R.string.notebook_full)
                    ToastLine.Offline -> stringResource(R.string.notebook_offline)
                    ToastLine.Cleared -> stringResource(R.string.notebook_cleared)
                    ToastLine.Failed -> stringResource(R.string.notebook_failed)
                }
            }
            UndoToast(
                text = text,
                // Only a forgotten note can be brought back.
                onUndo = if (toast is NotebookToast.Forgotten) actions.onUndo else null,
                undoLabel = stringResource(R.string.notebook_undo),
                modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                holdMs = NotebookViewModel.TOAST_HOLD_MS,
                fuseKey = toast.serial,
            )
        }
    }
}

/** The days, newest first under month headers, each with its mark; older pages load near the end. */
@Composable
private fun DaysTab(ui: NotebookUi, character: CharacterState, actions: NotebookActions, modifier: Modifier) {
    if (ui.daysLoad != Load.Loaded) {
        LoadState(ui.daysLoad, actions.onRetry, modifier.padding(vertical = 16.dp))
        return
    }
    val list = rememberLazyListState()
    // Asks for the next page once the reader nears the end of what is listed.
    val nearEnd by remember(list) {
        derivedStateOf {
            val last = list.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= list.layoutInfo.totalItemsCount - MORE_AHEAD
        }
    }
    LaunchedEffect(nearEnd, ui.nextBefore) {
        if (nearEnd && ui.nextBefore != null && !ui.moreFailed) actions.onMore()
    }
    LazyColumn(modifier.fillMaxWidth(), state = list) {
        item("add") {
            SecondaryButton(stringResource(R.string.notebook_add_page), actions.onNewPage, Modifier.padding(vertical = 8.dp))
        }
        if (ui.days.isEmpty()) {
            item("empty") {
                Empty(character, stringResource(R.string.notebook_days_empty_say), stringResource(R.string.notebook_days_empty_small))
            }
        }
        var month: Pair<Int, Int>? = null
        for (summary in ui.days) {
            val m = summary.day.year to summary.day.monthValue
            // Each month opens with its header, the year included, as NotebookPanes counts rows.
            if (m != month) {
                month = m
                item("month-${m.first}-${m.second}") { Header(MonthFormat.format(summary.day)) }
            }
            item(summary.day.toString()) { DayRow(summary, ui.marks[summary.day], actions) }
        }
        if (ui.moreFailed) {
            item("more") { TextAction(stringResource(R.string.notebook_try_again), actions.onMore) }
        }
    }
}

/** One listed day: weekday and date, its first line, the done count and its ring. */
@Composable
private fun DayRow(summary: DaySummary, mark: DayMark?, actions: NotebookActions) {
    val missed = summary.status == DayStatus.Missed
    val counts = DayOutcome.counts(summary)
    val meta = when {
        missed -> stringResource(R.string.notebook_row_missed)
        counts != null -> stringResource(R.string.notebook_row_count, counts.first, counts.second)
        else -> null
    }
    ListRow(
        title = "${summary.weekday} · ${RowDate.format(summary.day)}",
        onClick = { actions.onDay(summary.day) },
        meta = meta,
        muted = missed,
        trailing = mark?.let { { DayMarkRing(it) } },
        below = (summary.firstLine ?: summary.outcome)?.let { line -> { Muted(line) } },
    )
}

/** Notes about you: what you said, what Friday noticed, and the forgotten ones to clear. */
@Composable
private fun AboutTab(ui: NotebookUi, character: CharacterState, actions: NotebookActions, modifier: Modifier) {
    val notes = ui.notes
    if (notes == null) {
        LoadState(ui.notesLoad, actions.onRetry, modifier.padding(vertical = 16.dp))
        return
    }
    LazyColumn(modifier.fillMaxWidth()) {
        item("add") {
            SecondaryButton(stringResource(R.string.notebook_add_note), actions.onNewNote, Modifier.padding(vertical = 8.dp))
        }
        if (notes.empty) {
            item("empty") {
                Empty(character, stringResource(R.string.notebook_empty_say), stringResource(R.string.notebook_empty_small))
            }
        }
        notePile(R.string.notebook_said, notes.said, actions)
        notePile(R.string.notebook_noticed, notes.noticed, actions)
        if (notes.forgotten.isNotEmpty()) {
            item("forgotten") {
                ListRow(
                    title = stringResource(R.string.notebook_forgotten_count),
                    onClick = actions.onClearForgotten,
                    meta = pluralStringResource(R.plurals.notebook_notes, notes.forgotten.size, notes.forgotten.size),
                    muted = true,
                    onClickLabel = stringResource(R.string.notebook_clear_forgotten),
                )
            }
        }
    }
}

/** One pile of notes under its heading, with how many are new; nothing when the pile is empty. */
private fun LazyListScope.notePile(heading: Int, notes: List<Note>, actions: NotebookActions) {
    if (notes.isEmpty()) return
    item("head-$heading") {
        val fresh = notes.count { it.fresh }
        val count = if (fresh > 0) pluralStringResource(R.plurals.notebook_new_count, fresh, fresh) else null
        Header(listOfNotNull(stringResource(heading), count).joinToString(" · "))
    }
    notes.forEach { note ->
        item(note.id) {
            ListRow(
                title = note.text,
                onClick = { actions.onNote(note) },
                meta = if (note.fresh) stringResource(R.string.notebook_new) else null,
                titleStyle = FridayType.body,
            )
        }
    }
}

/** A list heading in muted caption type. */
@Composable
private fun Header(text: String) {
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    BasicText(
        text,
        Modifier.padding(top = 16.dp, bottom = 4.dp).semantics { heading() },
        style = FridayType.caption,
        color = muted,
    )
}

/** An empty list: the character, a line it says, and a smaller line under it. */
@Composable
private fun Empty(character: CharacterState, say: String, small: String) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        FridayCharacter(character, Modifier.size(EmptyFace))
        Row { Header(say) }
        Muted(small)
    }
}
