/*
 * Shows the tasks page by turning TasksUi into list entries, splitting them into two columns on
 * wide landscape windows, and rendering each entry by kind, with the add button, undo toast,
 * sheets and ring flight drawn over the lists. One RingFlight and one TitleTravel are remembered
 * for the whole screen. Rows report their rects into them, and their overlays draw from them. A
 * pending scroll request is served by a LaunchedEffect that looks up the task's column, scrolls
 * only if the task is not already clear of the bottom fade, and then reports the request's serial
 * back through actions.onScrolled.
 */
package app.friday.feature.tasks

import android.text.format.DateFormat
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.config.ColorRole
import app.friday.core.config.MoodId
import app.friday.core.designsystem.FridayBody
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TearOffBreak
import app.friday.core.designsystem.currentWindow
import app.friday.domain.work.TaskId
import java.time.LocalDate

/**
 * The add button's bottom margin is never less than FabBottom, and it rises to the navigation
 * inset plus FabAboveNav when that is larger, so a 48dp bar gives 54dp.
 */
private val FabPaddingX = 22.dp
private val FabEnd = 16.dp
private val FabBottom = 30.dp
private val FabAboveNav = 6.dp
/**
 * The fraction of FadeHeight where the gradient becomes solid ground, so over 120dp the fade is
 * opaque from about 69.6dp down.
 */
private const val FADE_SOLID_AT = 0.58f
private val FadeHeight = 120.dp
/** Bottom padding of the lists, leaving room under the add button. */
private val ListEnd = 132.dp
/**
 * On narrow windows this is only a floor: a 48dp bar gives 48 + 6 + 68 = 122dp, which exceeds
 * 98dp.
 */
private val ToastBottom = 98.dp
/** Extra lift of the toast above the add button on narrow windows. */
private val ToastAboveFab = 68.dp
private val ToastSide = 16.dp

/**
 * The tear block takes 40dp, made of 8dp of top padding over a TearHeight of 40 − 8 = 32dp.
 */
private val TearTop = 8.dp
private val TearBlock = 40.dp
private val TearHeight = TearBlock - TearTop
private val TearPadding = 10.dp

/**
 * Used for both the toast's fade in and its fade out.
 */
private const val TOAST_FADE_MS = 180

/**
 * Test tags for the single or left list, the right (Later) list, the add button and the toast.
 */
const val LIST_TAG = "tasks-list"

const val LATER_LIST_TAG = "tasks-later-list"

const val FAB_TAG = "tasks-add"

/** Body width when the tasks split into two columns. */
private val TasksTwoColumns = 960.dp

const val TOAST_TAG = "tasks-toast"

/**
 * The tasks page. [look] restyles it with painted palettes and a toast fuse colour; null keeps the default look.
 */
@Composable
fun TasksScreen(
    state: TasksUi,
    mood: MoodId,
    character: CharacterState,
    actions: TasksActions,
    modifier: Modifier = Modifier,
    look: PageLook? = null
) {
    val palette = FridayTheme.palette
    val resources = LocalResources.current
    // A state with no day falls back to LocalDate.MIN, and the words are built against that value.
    val day = state.day ?: LocalDate.MIN
    val context = LocalContext.current
    // A non-null preference in state overrides the device clock setting, and null defers to the
    // device.
    val use24Hour = state.use24Hour ?: DateFormat.is24HourFormat(context)
    // The words are rebuilt only when the resources, day or clock format change.
    val words = remember(resources, day, use24Hour) { TasksWords(resources, day, use24Hour) }
    val entries = remember(state) { listEntries(state) }
    val twoColumns = currentWindow.kind == WindowKind.LandscapeWide
    // Columns exist only in LandscapeWide, and otherwise the left list shows every entry.
    val columns = remember(entries, twoColumns) { if (twoColumns) TaskColumns.of(entries) else null }
    val leftEntries = columns?.left ?: entries
    val list = rememberLazyListState()
    val laterList = rememberLazyListState()
    // Both list states get the same call, including whether a scroll request is pending.
    PinListToTop(list, entries, state.loaded, state.scrollTo != null)
    PinListToTop(laterList, entries, state.loaded, state.scrollTo != null)
    // The fade height in pixels, which the scroll check uses to treat rows under the fade as
    // hidden.
    val fadePx = with(LocalDensity.current) { FadeHeight.roundToPx() }
    val navigation = WindowInsets.navigationBars
    val navBottom = navigation.asPaddingValues().calculateBottomPadding()
    // The toast keeps clear of the add button and the navigation bar.
    val toastBottom = if (currentWindow.kind == WindowKind.LandscapeWide) FabBottom.coerceAtLeast(navBottom + FabAboveNav) else ToastBottom.coerceAtLeast(navBottom + FabAboveNav + ToastAboveFab)
    // Brings a requested task into view, in whichever column holds it, then reports the request handled.
    LaunchedEffect(state.scrollTo, entries, columns) {
        // With no request the effect ends at once, and onScrolled is not called.
        val target = state.scrollTo ?: return@LaunchedEffect
        // The right column is searched first, so a task found there scrolls laterList, and any
        // other task scrolls the left list.
        val right = columns?.right?.let { r ->
            r.indexOfTask(target.id).takeIf { it >= 0 }?.let { r to it }
        }
        val index: Int
        val inList: LazyListState
        if (right != null) {
            inList = laterList
            index = right.second
        } else {
            inList = list
            // A task missing from both columns ends the effect without onScrolled, which leaves
            // the request pending until entries or columns change and the effect restarts.
            index = leftEntries.indexOfTask(target.id).takeIf { it >= 0 } ?: return@LaunchedEffect
        }
        // Scroll only when the target is not wholly visible above the bottom fade.
        val laid = inList.layoutInfo
        val visible = laid.visibleItemsInfo.firstOrNull { it.index == index }
        // A row counts as in view only if it lies between the content padding and the top of the
        // fade. For example, with a 1000px viewport and a 240px fade, a row at offset 700 with
        // size 100 ends at 800, which is past 760, so the list scrolls. A row that is not laid out
        // is never in view.
        val inMiddle = visible?.let { it.offset >= laid.viewportStartOffset + laid.beforeContentPadding && it.offset + it.size <= laid.viewportEndOffset - fadePx } == true
        if (!inMiddle) inList.animateScrollToItem(index)
        // animateScrollToItem suspends until it finishes, so the request is reported handled only
        // after the scroll, or at once when no scroll was needed.
        actions.onScrolled(target.serial)
    }
    // Shared with the rows, the sheet host and the overlay for as long as the screen stays
    // composed.
    val flight = remember { RingFlight() }
    // Reduced motion passes a null travel to the rows, which makes them still and also drops the
    // title overlay.
    val reduced = rememberReducedMotion()
    val travel = remember { TitleTravel() }
    // Keeps the title travel's tracked rows in step with the open rows.
    LaunchedEffect(entries) { travel.rowsNow(openRows(entries)) }
    val painted = look != null
    // Tears are notched only in the default look on narrow windows, and a painted look never
    // notches them.
    val notched = if (!painted) !currentWindow.kind.wide else false
    val sheet = look?.palettes?.sheet
    Box(modifier.fillMaxSize().drawBehind { drawRect(palette.color(ColorRole.Ground)) }) {
        FridayBody(maxWidth = if (twoColumns) TasksTwoColumns else FridayWide.oneColumn) {
            // The summary stays hidden until the state is loaded.
            TasksPage(summary = if (state.loaded) state.summary else null, mood = mood, character = character, words = words, onBack = actions.onBack, onOpenGoals = actions.onOpenGoals, look = look) { inside ->
                val padding = PaddingValues(top = inside.calculateTopPadding(), bottom = ListEnd)
                // One row renderer serves both columns, so each entry kind looks the same on
                // either side.
                val itemOf: @Composable LazyItemScope.(ListEntry) -> Unit = { entry -> Entry(entry, state, words, actions, flight, if (reduced) null else travel, painted = painted, notches = notched) }
                if (columns == null) {
                    TaskList(list, entries, padding, navigation, Modifier.fillMaxSize().testTag(LIST_TAG), none = false, row = itemOf)
                } else {
                    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap), verticalAlignment = Alignment.Top) {
                        TaskList(list, leftEntries, padding, navigation, Modifier.weight(1f).testTag(LIST_TAG), none = false, row = itemOf)
                        // An empty right column still shows the Later tear and a note.
                        val laterEntries = columns.right
                        // An empty right column gets a placeholder Later tear with count 0, and
                        // none adds the nothing-later note under it.
                        TaskList(laterList, laterEntries.ifEmpty { listOf(ListEntry.Tear(Section.Later, 0)) }, padding, navigation, Modifier.weight(1f).testTag(LATER_LIST_TAG), none = laterEntries.isEmpty(), row = itemOf)
                    }
                }
            }
            ScenePalette(sheet) {
                // The title overlay is drawn only when motion is not reduced, matching the null
                // travel the rows get in that case.
                if (reduced == false) TitleTravelOverlay(travel, taskTitleStyle)
                // The add action reads only the left list's scroll position, even when there are
                // two columns.
                PageFab(
                    text = stringResource(R.string.tasks_fab),
                    onClick = { actions.onAdd(leftEntries.anytimeInView(list.firstVisibleItemIndex)) },
                    modifier = Modifier.testTag(FAB_TAG),
                    enabled = state.addEnabled
                )
                // On wide windows the toast is capped at card width. Its fuse uses the look's
                // colour, or Unspecified when there is no look.
                ToastSlot(
                    state.toast,
                    words,
                    actions.onUndo,
                    Modifier.align(Alignment.BottomCenter).padding(start = ToastSide, end = ToastSide, bottom = toastBottom).then(if (currentWindow.kind.wide) Modifier.widthIn(max = FridayWide.card) else Modifier),
                    fuse = look?.toastFuse?.let { Color(it.argb) } ?: Color.Unspecified
                )
            }
        }
        // These sit outside FridayBody, so they are not bound by its maximum width and are drawn
        // over the page.
        ScenePalette(sheet) {
            SheetHost(sheet = state.sheet, goals = state.goals, words = words, actions = actions.sheet, flight = flight, painted = painted)
            // The flight overlay exists only while a flight is active.
            if (flight.active) RingFlightOverlay(flight)
        }
    }
}

/** A lazy list of entries, optionally with the no-Later note, ending in space for the navigation bar. */
@Composable
private fun TaskList(state: LazyListState, rows: List<ListEntry>, padding: PaddingValues, navigation: WindowInsets, modifier: Modifier = Modifier, none: Boolean = false, row: @Composable LazyItemScope.(ListEntry) -> Unit) {
    // The top padding comes from the page, and the fixed ListEnd bottom leaves room under the add
    // button.
    LazyColumn(modifier = modifier, state = state, contentPadding = padding) {
        // Entries are keyed by their key, which LazyColumn requires to be unique across the whole
        // list, including "later-none" and "nav".
        items(rows, key = { it.key }) { row(it) }
        if (none) item(key = "later-none") { NothingLater() }
        // The last item is a spacer the height of the navigation inset, so the final rows can
        // scroll above the bar.
        item(key = "nav") { Spacer(Modifier.windowInsetsPadding(navigation)) }
    }
}

/**
 * Renders one entry by kind. A null travel makes it still: animateItem gets null specs, so items
 * appear, move and vanish without animation. Otherwise only placement is animated, with the
 * theme's spatial motion.
 */
@Composable
private fun LazyItemScope.Entry(entry: ListEntry, state: TasksUi, words: TasksWords, actions: TasksActions, flight: RingFlight, travel: TitleTravel?, painted: Boolean, notches: Boolean = !painted) {
    val still = travel == null
    val spread = if (still) {
        Modifier.animateItem(fadeInSpec = null, placementSpec = null, fadeOutSpec = null)
    } else {
        Modifier.animateItem(
            placementSpec = FridayTheme.motion.spatialDefault()
        )
    }
    when (entry) {
        is ListEntry.Task -> {
            val id = entry.row.id
            val title = entry.row.title
            // Row callbacks are remembered per actions and id, so a row keeps the same RowActions
            // between recompositions.
            val rowActions = remember(actions, id) {
                RowActions(
                    onRing = { actions.onRingTap(id) },
                    onLongPress = { actions.onRingLongPress(id) },
                    onText = { actions.onRowText(id) },
                    onTomorrow = { actions.onMoveTomorrow(id) }
                )
            }
            // Reports the row's title rect to the title travel, or forgets it when the rect is gone.
            val titleSlot = travel?.let { t ->
                remember(t, id, title) {
                    { rect: Rect? ->
                        if (rect == null) t.forget(id) else t.report(id, title, rect)
                    }
                }
            }
            // The flashed row is highlighted. While a flight is active, that row also hides its
            // ring and reports the ring's rect as the flight's landing point.
            TaskRow(
                row = entry.row,
                words = words,
                actions = rowActions,
                modifier = spread,
                highlighted = state.flash == id,
                ringHidden = flight.active && state.flash == id,
                onRingPlace = if (flight.active && state.flash == id) remember(flight) { { r: Rect? -> flight.landing = r } } else null,
                still = still,
                onTitlePlace = titleSlot,
                painted = painted
            )
        }
        is ListEntry.Done -> {
            // When the done fold leaves composition, its position is cleared from the title
            // travel.
            if (travel != null) DisposableEffect(travel) { onDispose { travel.foldAt(null) } }
            // With travel active, the fold reports its root bounds on every layout pass.
            val mark = travel?.let { t -> spread.onGloballyPositioned { t.foldAt(it.boundsInRoot()) } } ?: spread
            // The done-today count is shown only when it is above zero.
            Fold(words.doneFold(entry.fold), entry.fold.open, actions.onToggleDone, mark, number = entry.fold.doneToday.takeIf { it > 0 }, still = still)
        }
        is ListEntry.DayHead -> DoneDayHead(words.doneDay(entry.day), spread)
        is ListEntry.Tear -> {
            // Anytime uses a formatted resource, while every other section is labelled as Later
            // with its count, such as "Later · 3".
            val label = when (entry.section) {
                Section.Anytime -> stringResource(R.string.tasks_sec_anytime, entry.count)
                else -> stringResource(R.string.tasks_sec_later) + " \u00b7 " + entry.count
            }
            // The tear is padded 8dp on top and 10dp at each side, and its edge inset matches the
            // side padding.
            TearOffBreak(label, spread.padding(top = TearTop).padding(horizontal = TearPadding), height = TearHeight, edgeInset = TearPadding, notches = notches)
        }
        is ListEntry.LaterHead -> SectionHead(stringResource(R.string.tasks_sec_later), entry.count, spread)
        is ListEntry.Repeats -> Fold(stringResource(R.string.tasks_fold_repeats, entry.fold.count), entry.fold.open, actions.onToggleRepeats, spread, false)
        is ListEntry.NotebookHead -> NotebookHead(spread)
        is ListEntry.Yesterday -> {
            // The open-day callback is remembered per actions and entry, so it stays stable across
            // recompositions.
            val openDay = remember(actions, entry) { { actions.onOpenDay(entry.day.day) } }
            YesterdayRow(entry.day, words, openDay, spread)
        }
        ListEntry.Empty -> EmptyList(stringResource(R.string.tasks_empty_say), stringResource(R.string.tasks_empty_sm), spread)
    }
}

@Composable
private fun ToastSlot(toast: ToastUi?, words: TasksWords, onUndo: () -> Unit, modifier: Modifier = Modifier, fuse: Color = Color.Unspecified) {
    // Holds the last toast so its content stays while it fades out.
    var held by remember { mutableStateOf(toast) }
    // Updated during composition whenever a toast arrives. When the toast goes null, held keeps
    // the last one, so the exit fade still shows its text.
    if (toast != null) held = toast
    AnimatedVisibility(visible = toast != null, modifier = modifier, enter = fadeIn(tween(TOAST_FADE_MS)), exit = fadeOut(tween(TOAST_FADE_MS))) {
        // The undo button appears only for toasts marked undoable.
        held?.let { UndoToast(words.toast(it.message), if (it.undo) onUndo else null, stringResource(R.string.tasks_toast_undo), Modifier.testTag(TOAST_TAG), it.holdMs, it.serial, fuse) }
    }
}

/**
 * Primary button at the bottom end of the page, above the navigation bar, over a fade from clear to the ground colour.
 */
@Composable
fun BoxScope.PageFab(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // Draws a full-width 120dp band at the bottom that fades from clear ground to solid ground,
    // then places the button at the bottom end over it.
    val palette = FridayTheme.palette
    val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Box(
        Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(FadeHeight).drawBehind {
            val ground = palette.color(ColorRole.Ground)
            drawRect(Brush.verticalGradient(0.0f to ground.copy(alpha = 0f), FADE_SOLID_AT to ground))
        }
    )
    // The bottom margin is 30dp with no navigation bar, and the bar's inset plus 6dp when that is
    // larger.
    PrimaryButton(text, onClick, modifier.align(Alignment.BottomEnd).padding(end = FabEnd, bottom = FabBottom.coerceAtLeast(navBottom + FabAboveNav)), enabled = enabled, paddingX = FabPaddingX)
}

/** Ids of the listed task rows outside the done section. */
private fun openRows(entries: List<ListEntry>): Set<TaskId> = buildSet {
    // Task rows in the Done section and all entries that are not tasks are skipped.
    entries.forEach { if (it is ListEntry.Task && it.row.section != Section.Done) add(it.row.id) }
}
