package app.friday.feature.goals

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max

import app.friday.core.character.CharacterState
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayBody
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.goalAccent
import app.friday.core.designsystem.pageMargin
import app.friday.core.designsystem.components.ActionChip
import app.friday.core.designsystem.components.FridayGlyph
import app.friday.core.designsystem.components.FridayIcon
import app.friday.core.designsystem.components.QuietPill
import app.friday.domain.work.GoalId
import app.friday.feature.tasks.PageFab
import app.friday.feature.tasks.PageLook
import app.friday.feature.tasks.PageScaffold
import app.friday.feature.tasks.UndoToast
import app.friday.feature.tasks.lineBox

import java.time.LocalDate

import kotlinx.coroutines.launch

/** test tags for the page's parts. */
const val EDIT_TAG = "goal-page-edit"
const val GOAL_ADD_TAG = "goal-page-add"
const val GOAL_HEAD_TAG = "goal-page-head"
const val JOURNAL_TAG = "goal-page-journal"
const val LINK_TAG = "goal-page-link"
const val WEEK_TAG = "goal-page-week"

/** the summary's trailing room, keeping the head line off the far chrome. */
private val SummaryEnd = 96.dp

/** the week strip's side pad. */
private val WeekSide = 8.dp

/** the week strip's bottom pad. */
private val WeekBottom = 6.dp

/** the week arrow's touch target. */
private val ArrowSize = 40.dp

/** the arrow glyph's size inside the cell. */
private val ArrowGlyph = 18.dp

/** a week arrow's glyph alpha when there is no week to step to. */
private const val DISABLED_ALPHA = 0.3f

/** the journal's side inset, shared by the summary below the week on a wide window. */
val journalSide: Dp = 20.dp

/** space between the parts of a line. */
val textGap = 8.dp

/** the two-pane layout: the week + the summary on the left, the journal on the right. */
private val PaneTop = 18.dp
private val LeftPane = 360.dp
private val RightPane = 600.dp  // a readable measure; the pane doesn't stretch across a big screen

/** the week row's widest measure on one pane. */
private val WeekMax = 440.dp

/** the week range line's gap under the strip. */
private val RangeTop = 2.dp

/** the head's gap between the number and the name. */
private val HeadGap = 8.dp

/** the summary's gap under the head line. */
private val SubTop = 4.dp

/** the summary block's gap under the week. */
private val AfterTop = 16.dp

/** the each-day line's gap under the link chip. */
private val EachTop = 12.dp

/** the toast's placement: side pads and a bottom that clears the nav bar. */
private val ToastSide = 16.dp
private val ToastBottom = 98.dp
private val ToastAboveNav = 74.dp

private const val TOAST_FADE_MS = 180

/** the one-goal page: its head, week strip, journal and each-day line.
 *
 *  [look] carries the sheet palette and the toast fuse when the page sits on the board's sheet;
 *  null standalone. */
@Composable
fun GoalPageScreen(
    page: GoalPageUi?,
    state: GoalsUi,
    character: CharacterState,
    actions: GoalPageActions,
    modifier: Modifier = Modifier,
    look: PageLook? = null,
    /** the goal shown — keys the saved week position, so another goal starts from its own. */
    goalId: GoalId? = null,
    /** a sheet to return to once the page has loaded — null when there is none. */
    returnTo: String? = null,
    onReturn: () -> Unit = {},
    /** how many weeks back the strip starts — null starts at the current week. */
    weeksBack: Int? = null,
    /** the journal's first visible item. */
    firstItem: Int = 0,
) {
    ScenePalette(look?.palettes?.sheet) {
        val palette = FridayTheme.palette
        val resources = LocalResources.current
        // LocalDate.MIN only stands in when neither the page nor the state has a day yet. The
        // words are rebuilt when the real day arrives.
        val day = page?.today ?: state.day ?: LocalDate.MIN
        val words = remember(resources, day) { GoalsWords(resources, day) }
        val kind = currentWindow.kind
        // Two panes only for LandscapeWide. Other wide windows still get one column.
        val twoPanes = kind == WindowKind.LandscapeWide
        val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        // firstItem only seeds the list's first position. Later changes to it do not scroll an
        // existing list.
        val list = rememberLazyListState(firstItem)
        // The effect calls the latest onReturn without restarting when the caller passes a new
        // lambda.
        val returned by rememberUpdatedState(onReturn)
        // Keyed on page presence, not on the page itself. It runs when the page first loads, or
        // when returnTo changes, and not on every page update.
        LaunchedEffect(returnTo, page != null) {
            if (returnTo != null && page != null) returned()
        }

        // the weeks the strip is back from today, kept per goal
        var back by rememberSaveable(goalId) { mutableIntStateOf(weeksBack ?: 0) }
        // the screen paints its own ground, so it fills however it is framed
        Box(modifier.fillMaxSize().drawBehind { drawRect(palette.color(ColorRole.Ground)) }) {
            FridayBody(
                maxWidth = if (twoPanes) FridayWide.twoColumns else FridayWide.oneColumn,
            ) {
                val tint = goalAccent(page?.colour.orEmpty(), ColorRole.Tint)
                PageScaffold(
                    title = page?.title ?: "",
                    backDescription = stringResource(R.string.goals_a11y_back_goals), onBack = actions.onBack,
                    character = character,
                    trailing = {
                        if (page != null) {
                            QuietPill(
                                stringResource(R.string.goals_page_edit),
                                actions.onEdit,
                                Modifier.testTag(EDIT_TAG),
                            )
                        }
                    },
                    header = { if (page != null) Head(page, words) },
                    // a colour-less goal falls back to ink
                    tint = if (page != null) tint ?: palette.color(ColorRole.Ink) else null,
                    look = look,
                ) { inside ->
                    if (page != null) {
                        // One week builder shared by both layouts. Each layout passes only its own
                        // sizing modifier.
                        val week = @Composable { weekModifier: Modifier ->
                            WeekBar(page, back, { back = it }, words, list, actions, weekModifier)
                        }
                        if (twoPanes) {
                            Row(
                                Modifier.fillMaxSize().padding(top = inside.calculateTopPadding()),
                                horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap),
                            ) {
                                // The left pane has a fixed width. The week strip spans it, and
                                // After sits under it with the journal's side inset.
                                Column(Modifier.width(LeftPane).padding(top = PaneTop)) {
                                    week(Modifier)
                                    After(page, words, actions, Modifier.padding(horizontal = journalSide))
                                }
                                // Takes up to RightPane of the leftover width but does not fill
                                // it. On a big screen the journal stays at a readable 600dp.
                                Journal(page, words, actions, list, after = false,
                                    modifier = Modifier.weight(1f, fill = false).widthIn(max = RightPane).fillMaxHeight())
                            }
                        } else {
                            Column(
                                modifier = Modifier.fillMaxSize().padding(top = inside.calculateTopPadding()),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // On one column the strip is capped at WeekMax and centred by the
                                // column. The journal below takes all the remaining height.
                                week(Modifier.widthIn(max = WeekMax))
                                Journal(page, words, actions, list, after = true, modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }

                if (page != null) {
                    PageFab(
                        stringResource(R.string.goals_page_add), actions.onAddTask,
                        Modifier.focusRequester(actions.focus.add)
                            .testTag(GOAL_ADD_TAG)
                            .semantics { contentDescription = words.string(R.string.goals_page_add_said, page.title) },
                    )
                }
                ToastSlot(
                    toast = state.toast,
                    words = words,
                    onUndo = actions.onUndo,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        // keep the toast clear of the navigation bar
                        .padding(start = ToastSide, end = ToastSide, bottom = max(ToastBottom, navBottom + ToastAboveNav))
                        .then(if (kind.wide) Modifier.widthIn(max = FridayWide.card) else Modifier),
                    fuse = look?.toastFuse?.let { Color(it.argb) } ?: Color.Unspecified,
                )
            }
            // Drawn after FridayBody in the same Box, so a goal sheet sits above the page, its FAB
            // and its toast.
            GoalSheetHost(state.sheet, words, actions.sheet, painted = look != null)
        }
    }
}

/** the head: the big number, the name beside it, and the summary under them, read as one. */
@Composable
private fun Head(page: GoalPageUi, words: GoalsWords) {
    val palette = FridayTheme.palette
    // The producers are remembered per palette, so a palette change picks up new colours.
    val topInk = remember(palette) { palette.producer(ColorRole.Ink) }
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    // Recomputed only when the head data or the words change.
    val (celebration, name, summary) = remember(page.head, words) { words.head(page.head) }
    Column(
        Modifier.fillMaxWidth()
            .padding(start = pageMargin, end = SummaryEnd)
            .semantics(mergeDescendants = true) {}
            .testTag(GOAL_HEAD_TAG),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(HeadGap),
        ) {
            // The number is optional. Without it the name takes the top ink; with it the name
            // drops to muted.
            if (celebration.isNotEmpty()) {
                BasicText(
                    celebration,
                    Modifier.alignByBaseline(),
                    lineBox(FridayType.headline),
                    color = topInk,
                )
            }
            // the name gives way to the number and ellipsizes rather than clipping
            BasicText(
                name,
                Modifier.alignByBaseline().weight(1f, fill = false),
                lineBox(FridayType.titleSmall),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = if (celebration.isEmpty()) topInk else muted,
            )
        }
        BasicText(
            summary,
            Modifier.padding(top = SubTop),
            lineBox(FridayType.bodySmall),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            color = muted,
        )
    }
}

/** the week strip and the date range under it; tapping a day scrolls the journal to it. */
@Composable
private fun WeekBar(
    page: GoalPageUi,
    back: Int,
    onBack: (Int) -> Unit,
    words: GoalsWords,
    list: LazyListState,
    actions: GoalPageActions,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val scope = rememberCoroutineScope()
    // The saved week count can lie outside 0..weeksBackMax, for example if the page reloads with a
    // shorter history. Everything below uses the clamped value, and the arrows step from it rather
    // than from the raw saved count.
    val shown = back.coerceIn(0, page.weeksBackMax)
    // a colour-less goal rings in ink
    val accent = goalAccent(page.colour.orEmpty(), ColorRole.Ground) ?: palette.color(ColorRole.Ink)
    val topInk = palette.color(ColorRole.Ink)
    val muted = palette.color(ColorRole.Muted)
    // Maps a day to its journal item. Rebuilt only when the page changes, not on every week step.
    val index = remember(page) { journalIndex(page) }
    val weekAt = page.week(shown)
    Column(
        modifier.fillMaxWidth()
            .padding(horizontal = WeekSide)
            .padding(bottom = WeekBottom)
            .testTag(WEEK_TAG),
    ) {
        // Days with a journal line scroll there. Days without one go to onNothingDue instead.
        WeekStrip(page, shown, weekAt, onBack, words, accent, topInk, muted) { day ->
            val at = index[day]
            // a day with no journal line reports that nothing was due
            if (at != null) scope.launch { list.animateScrollToItem(at) } else actions.onNothingDue(day)
        }
        // The current week (zero back) shows an empty range line. Only past weeks spell out their
        // first and last dates.
        BasicText(
            if (shown > 0) words.weekRange(weekAt.first().day, weekAt.last().day) else "",
            Modifier.fillMaxWidth().padding(top = RangeTop),
            lineBox(FridayType.bodySmall).copy(textAlign = TextAlign.Center),
            maxLines = 1,
            color = palette.producer(ColorRole.Muted),
        )
    }
}

/** the week's rings between a back and a forward arrow. */
@Composable
private fun WeekStrip(
    page: GoalPageUi,
    shown: Int,
    week: List<WeekRing>,
    onBack: (Int) -> Unit,
    words: GoalsWords,
    accent: Color,
    ink: Color,
    muted: Color,
    onDay: (LocalDate) -> Unit,
) {
    Row(verticalAlignment = Alignment.Bottom) {
        // Going back adds a week. It is disabled once the clamped count reaches weeksBackMax.
        Arrow(FridayIcon.Back, stringResource(R.string.goals_page_week_back), shown < page.weeksBackMax) {
            onBack(shown + 1)
        }
        WeekRow(week, words, accent, ink, muted, Modifier.weight(1f)) { day, content ->
            val tally = page.days.firstOrNull { it.day == day.day }?.tally
            val said = words.string(
                R.string.goals_page_ring_said,
                words.date(day.day),
                tally?.let { words.tally(it) } ?: words.string(R.string.goals_page_ring_nothing),
            )
            // The ring's own content semantics are cleared, so a screen reader hears only the
            // date-and-tally sentence for each day.
            Box(
                Modifier
                    .clickable(
                        interactionSource = null,
                        indication = fridayIndication(role = ColorRole.Ink),
                        role = Role.Button,
                    ) { onDay(day.day) }
                    .clearAndSetSemantics { contentDescription = said },
                contentAlignment = Alignment.Center,
            ) {
                content()
            }
        }
        // Going forward subtracts a week. It is disabled at zero, the current week.
        Arrow(FridayIcon.Chevron, stringResource(R.string.goals_page_week_on), shown > 0) {
            onBack(shown - 1)
        }
    }
}

/** a week arrow; dimmed and inert when there is no week to step to. */
@Composable
private fun Arrow(icon: FridayIcon, said: String, enabled: Boolean, onClick: () -> Unit) {
    val palette = FridayTheme.palette
    Box(
        Modifier.size(ArrowSize)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .semantics { contentDescription = said },
        contentAlignment = Alignment.Center,
    ) {
        // The disabled arrow keeps its place and only dims to DISABLED_ALPHA, so the strip does
        // not shift.
        FridayGlyph(icon, palette.color(ColorRole.Muted, if (enabled) 1f else DISABLED_ALPHA), size = ArrowGlyph)
    }
}

/** the link chip and, for an each-day goal, its task line, stepper and help text. */
@Composable
fun After(page: GoalPageUi, words: GoalsWords, actions: GoalPageActions, modifier: Modifier = Modifier) {
    val palette = FridayTheme.palette
    Column(modifier.fillMaxWidth().padding(top = AfterTop)) {
        ActionChip(stringResource(R.string.goals_btn_link), actions.onLink, Modifier.testTag(LINK_TAG))
        // The each-day block shows only for goals with an each-day task.
        page.each?.let { task ->
            val value = task.count
            BasicText(
                words.string(R.string.goals_lab_each_day_task, task.title),
                Modifier.padding(top = EachTop),
                lineBox(FridayType.label),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = palette.producer(ColorRole.Ink),
            )
            // A goal with no unit passes an empty label.
            EachStepper(value, page.unit ?: "", { actions.onEachStep(task, it) }, Modifier.padding(top = 6.dp))
            // The draft is rebuilt from the page's own fields, so EachHelp sees the same inputs
            // here as it would while editing.
            val draft = GoalDraft(
                kind = page.kind,
                target = page.target.toString(),
                by = if (page.deadline != null) By.Pick else By.None,
                picked = page.deadline,
            )
            // A null help means no help line at all.
            EachHelp.of(draft, value, page.today, page.done, true)?.let { help ->
                BasicText(
                    words.help(help, task.title),
                    Modifier.padding(top = 6.dp),
                    lineBox(FridayType.bodySmall),
                    color = palette.producer(ColorRole.Muted),
                )
            }
        }
    }
}

/** the toast slot; keeps the last toast so it can fade out after it is cleared. */
@Composable
private fun ToastSlot(
    toast: GoalsToast?,
    words: GoalsWords,
    onUndo: () -> Unit,
    modifier: Modifier = Modifier,
    fuse: Color = Color.Unspecified,
) {
    // Holds the last non-null toast. When the toast is cleared, the exit fade still has a message
    // to draw instead of going blank at once.
    var shown by remember { mutableStateOf(toast) }
    // Written during composition, so a new toast replaces the held one in the same frame it
    // arrives. A null never overwrites it.
    if (toast != null) shown = toast
    AnimatedVisibility(
        visible = toast != null,
        modifier = modifier,
        enter = fadeIn(tween(TOAST_FADE_MS)),
        exit = fadeOut(tween(TOAST_FADE_MS)),
    ) {
        // Only null before any toast has arrived. AnimatedVisibility is not visible then, so
        // nothing is drawn.
        shown?.let { current ->
            UndoToast(
                words.toast(current.message),
                if (current.undo) onUndo else null,
                stringResource(R.string.goals_toast_undo),
                Modifier.testTag("goals-toast"),
                fuseColor = fuse,
            )
        }
    }
}
