/*
 * Renders the goals page from a GoalsUi snapshot, and sends user input back out only through the
 * GoalsActions callbacks. GoalsScreen wraps the content in the look's sheet palette. GoalsContent
 * then stacks a header, a lazy list of goal cards, an optional archived fold, a new-goal fab, an
 * undo toast and a sheet host. The list uses one column, or pairs cards side by side on
 * landscape-wide windows. All visible text comes from a GoalsWords built from the resources and
 * the state's day, and it is rebuilt only when either of those changes.
 */
package app.friday.feature.goals

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.times

import app.friday.core.character.CharacterState
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayBody
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.ScenePalette
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.currentWindow
import app.friday.core.garden.PeekGarden
import app.friday.feature.tasks.EmptyList
import app.friday.feature.tasks.Fold
import app.friday.feature.tasks.HeaderLines
import app.friday.feature.tasks.PageFab
import app.friday.feature.tasks.PageLook
import app.friday.feature.tasks.PageScaffold
import app.friday.feature.tasks.PinListToTop
import app.friday.feature.tasks.UndoToast

import java.time.LocalDate

/**
 * These tags are set on the list, the new-goal fab and the toast so each can be found by tag.
 */
const val GOALS_LIST_TAG = "goals-list"
const val GOALS_NEW_TAG = "goals-new"
const val GOALS_TOAST_TAG = "goals-toast"

/**
 * Ink alpha for the hairline rules drawn between cards, used both in one column and in paired
 * rows.
 */
private const val RULE_ALPHA = 0.08f
private const val TOAST_FADE_MS = 180

/**
 * Extra bottom content padding for the list, added on top of the navigation bar inset.
 */
private val ListEnd = 132.dp
private val EmptyButtonTop = 12.dp
private val RuleSide = 20.dp
private val RuleWidth = 1.dp
private val ToastSide = 16.dp
/**
 * The toast's lift is the larger of a fixed floor and the nav inset plus an offset. For example, a
 * 48dp inset gives max(98, 48 + 74) = 122dp, and a 0dp inset gives 98dp.
 */
private val ToastBottom = 98.dp
private val ToastAboveNav = 74.dp
private val FabRowBottom = 30.dp
private val FabAboveNav = 6.dp

// Two card columns with the pane gap between them.
private val GoalsTwoColumns = 2 * FridayWide.card + FridayWide.paneGap

/** The goals surface. */
@Composable
fun GoalsScreen(
    state: GoalsUi,
    character: CharacterState,
    actions: GoalsActions,
    modifier: Modifier = Modifier,
    look: PageLook? = null,
    garden: PeekGarden? = null,
) {
    // The page's ground paints inside the palette wrapper.
    ScenePalette(look?.palettes?.sheet) {
        // The garden reaches the cards only when a look is present; without a look the cards get
        // null.
        GoalsContent(state, character, actions, look, garden?.takeIf { look != null }, modifier)
    }
}

@Composable
private fun GoalsContent(
    state: GoalsUi,
    character: CharacterState,
    actions: GoalsActions,
    look: PageLook?,
    garden: PeekGarden?,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val res = LocalResources.current
    // A null day falls back to LocalDate.MIN, both as the remember key and as the day handed to
    // GoalsWords, so every null day shares one cached instance.
    val words = remember(res, state.day ?: LocalDate.MIN) {
        GoalsWords(res, state.day ?: LocalDate.MIN)
    }
    // The fab and toast clear the navigation bar's bottom inset.
    val navInsets = WindowInsets.navigationBars
    val navBottom = navInsets.asPaddingValues().calculateBottomPadding()
    // This value becomes the toast's bottom padding below. Landscape-wide windows use the lower
    // 30dp floor with a 6dp offset over the inset. Other windows use 98dp with a 74dp offset.
    val fabBottom = if (currentWindow.kind == WindowKind.LandscapeWide) {
        max(FabRowBottom, navBottom + FabAboveNav)
    } else {
        max(ToastBottom, navBottom + ToastAboveNav)
    }
    val listState = rememberLazyListState()
    // The list state is shared with PinListToTop, which is given the current cards and the loaded
    // flag.
    PinListToTop(listState, state.cards, state.loaded, false)

    // Two columns only on landscape-wide windows; the empty state keeps the
    // single column width.
    val twoCol = currentWindow.kind == WindowKind.LandscapeWide
    // The two-column width applies only when the window is landscape-wide and there are cards. An
    // empty landscape-wide page stays at one column.
    val contentWidth = if (twoCol && !state.empty) GoalsTwoColumns
    else FridayWide.oneColumn

    // This `wide` flag comes from the window kind's own property and is separate from twoCol; it
    // only decides whether the toast gets a width cap.
    val wide = currentWindow.kind.wide
    Box(
        modifier = modifier.fillMaxSize().drawBehind { drawRect(palette.color(ColorRole.Ground)) },
        contentAlignment = Alignment.TopStart,
    ) {
        FridayBody(maxWidth = contentWidth) {
            GoalsPage(state, character, words, actions, look) { inner ->
                LazyColumn(
                    modifier = Modifier.fillMaxSize().testTag(GOALS_LIST_TAG),
                    contentPadding = PaddingValues(
                        top = inner.calculateTopPadding(),
                        bottom = ListEnd + navBottom,
                    ),
                    state = listState,
                ) {
                    // One card builder serves both layouts, and the caller supplies the modifier.
                    // In one column, that modifier carries the rule. In pairs, it carries none,
                    // because CardPair draws the rules itself. Each card is tagged with its id. A
                    // tap is routed either to onAddTask with the card's title or to onCardAction
                    // with the tapped action.
                    val card: @Composable (GoalCardUi, Modifier) -> Unit = { card, cardModifier ->
                        GoalCard(
                            card = card,
                            words = words,
                            modifier = cardModifier.testTag(card.id.value),
                            onOpen = { actions.onCard(card.id) },
                            onTap = { tap ->
                                when (tap) {
                                    CardTap.AddTask -> actions.onAddTask(card.id, card.title)
                                    is CardTap.Action -> actions.onCardAction(card.id, tap.action)
                                }
                            },
                            onStamp = { actions.onStamp(card.id) },
                            fillRuler = true,
                            garden = garden,
                        )
                    }
                    if (twoCol) {
                        // Pair the cards sequentially, two to a row.
                        val rows = state.cards.chunked(2)
                        // chunked(2) turns five cards into rows of 2, 2 and 1, and the single card
                        // of the last row takes the left column. Rules are drawn only under rows 0
                        // and 1. Row keys use the "row:" prefix plus the first card's id, which
                        // keeps them distinct from the bare ids used in one column and from the
                        // "archived:" keys.
                        itemsIndexed(rows, key = { _, row -> "row:" + row.first().id.value }) { i, row ->
                            CardPair(i < rows.lastIndex, palette) {
                                row.forEach { card(it, Modifier) }
                            }
                        }
                    } else {
                        // Every card except the last gets a rule under it; the key is the bare
                        // card id.
                        itemsIndexed(state.cards, key = { _, card -> card.id.value }) { i, goal ->
                            card(goal, Modifier.rule(i < state.cards.lastIndex, palette))
                        }
                    }
                    if (state.empty) {
                        // The empty plate is added after the (empty) card items and carries its
                        // own new-goal button.
                        item(key = "empty") { EmptyGoals(onNew = actions.onNew) }
                    }
                    // A null archived section adds neither the fold nor any archived cards.
                    state.archived?.let { arc ->
                        item(key = "archived") {
                            // The fold label is formatted with the archived card count, and
                            // tapping it calls onToggleArchived.
                            Fold(
                                label = stringResource(R.string.goals_goals_archived, arc.cards.size),
                                open = arc.open,
                                onToggle = actions.onToggleArchived,
                                indent = false,
                            )
                        }
                        if (arc.open && twoCol) {
                            // Archived cards pair likewise.
                            val rows = arc.cards.chunked(2)
                            // Archived cards are built from just the card and words. They get no
                            // open, tap or stamp handlers, no garden and no test tag.
                            itemsIndexed(rows, key = { _, row -> "archived:" + row.first().id.value }) { i, row ->
                                CardPair(i < rows.lastIndex, palette) {
                                    row.forEach { GoalCard(card = it, words = words) }
                                }
                            }
                        } else if (arc.open) {
                            itemsIndexed(arc.cards, key = { _, card -> "archived:" + card.id.value }) { i, goal ->
                                GoalCard(
                                    card = goal,
                                    words = words,
                                    modifier = Modifier.rule(i < arc.cards.lastIndex, palette),
                                )
                            }
                        }
                    }
                    // The last item clears the navigation bar.
                    item(key = "nav") { Spacer(Modifier.windowInsetsPadding(navInsets)) }
                }
            }
            // The fab is absent on the empty state, whose plate holds the button.
            if (!state.empty) {
                // The fab is composed only while there are cards, so it never appears together
                // with the empty plate's button.
                PageFab(
                    text = stringResource(R.string.goals_goals_new),
                    onClick = actions.onNew,
                    modifier = Modifier.testTag(GOALS_NEW_TAG),
                )
            }
            // The fuse colour comes from the look's toastFuse ARGB value, or stays Unspecified
            // when either the look or its toastFuse is null.
            ToastSlot(
                toast = state.toast,
                words = words,
                onUndo = actions.onUndo,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = ToastSide, end = ToastSide, bottom = fabBottom)
                    // On wide windows the toast keeps the card's width cap.
                    .then(if (wide) Modifier.widthIn(max = FridayWide.card) else Modifier),
                fuse = look?.toastFuse?.let { Color(it.argb) } ?: Color.Unspecified,
            )
        }
        // The sheet host sits over the whole page.
        GoalSheetHost(
            sheet = state.sheet,
            words = words,
            actions = actions.sheet,
            painted = look != null,
        )
    }
}

/**
 * Two cards side by side, each half the row less the pane gap, with an
 * optional hairline rule under each column.
 */
@Composable
private fun CardPair(
    rule: Boolean,
    palette: AnimatedPalette,
    content: @Composable () -> Unit,
) {
    // Both children are measured to one shared column width, so the two cards in a row always
    // match in width.
    Layout(
        content = content,
        modifier = Modifier.fillMaxWidth().then(
            if (!rule) Modifier
            else Modifier.drawBehind {
                // The rule's centre sits half a stroke above the bottom edge, which keeps the
                // whole line inside the row's bounds.
                val width = RuleWidth.toPx()
                val y = size.height - width / 2f
                // For example, a 1000px row with a 24px gap gives 488px columns, with the second
                // column starting at 512px.
                val column = (size.width - FridayWide.paneGap.toPx()) / 2f
                val side = RuleSide.toPx()
                val colour = palette.color(ColorRole.Ink, RULE_ALPHA)
                // One line is drawn under each column, inset by RuleSide at both ends.
                for (left in listOf(0f, column + FridayWide.paneGap.toPx())) {
                    drawLine(colour, Offset(left + side, y), Offset(left + column - side, y), width)
                }
            }
        ),
        measurePolicy = remember {
            // Each child is forced to exactly the column width, and the row takes the tallest
            // child's height, or 0 with no children. Integer division means a 1001px row with a
            // 24px gap still gives 488px columns. The result is clamped at 0 for rows narrower
            // than the gap. Children are placed at index × (column + gap).
            MeasurePolicy { measurables, constraints ->
                val gap = FridayWide.paneGap.roundToPx()
                val column = ((constraints.maxWidth - gap) / 2).coerceAtLeast(0)
                val panes = measurables.map {
                    it.measure(constraints.copy(minWidth = column, maxWidth = column))
                }
                layout(constraints.maxWidth, panes.maxOfOrNull { it.height } ?: 0) {
                    panes.forEachIndexed { index, pane -> pane.placeRelative(index * (column + gap), 0) }
                }
            }
        },
    )
}

/** Draws a hairline rule along the bottom edge, inset by RuleSide on both sides. */
private fun Modifier.rule(show: Boolean, palette: AnimatedPalette): Modifier =
    if (!show) this
    else drawBehind {
        // The stroke is offset by half its width so it stays within the card's bottom edge; the
        // card's full width minus the insets sets its length.
        val sw = RuleWidth.toPx()
        val y = size.height - sw / 2f
        val c = palette.color(ColorRole.Ink, RULE_ALPHA)
        drawLine(c, Offset(RuleSide.toPx(), y), Offset(size.width - RuleSide.toPx(), y), sw)
    }

/** The goals page shell: header and list. */
@Composable
private fun GoalsPage(
    state: GoalsUi,
    character: CharacterState,
    words: GoalsWords,
    actions: GoalsActions,
    look: PageLook?,
    list: @Composable (PaddingValues) -> Unit,
) {
    // The shell's title, back action, character face, header and list are handed to PageScaffold,
    // along with the look. The list lambda receives the scaffold's padding, and only its top value
    // is used.
    PageScaffold(
        title = stringResource(R.string.goals_nav_goals),
        backDescription = stringResource(R.string.goals_a11y_back_goals),
        onBack = actions.onBack,
        character = character,
        face = { GoalsFace() },
        header = {
            // The header waits for its data.
            if (state.loaded) {
                // words.header returns a top line and an optional detail line. When the detail is
                // null, HeaderLines receives null.
                val (top, bottom) = words.header(state.header)
                HeaderLines(top = top, detail = bottom?.let { AnnotatedString(it) })
            }
        },
        look = look,
        list = list,
    )
}

/** The empty plate. No fab — the plate holds the only affordance. */
@Composable
private fun EmptyGoals(onNew: () -> Unit) {
    // The copy and button are centred horizontally and stacked from the top.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        EmptyList(
            say = stringResource(R.string.goals_goals_empty_say),
            small = stringResource(R.string.goals_goals_empty_sm),
        )
        PrimaryButton(
            text = stringResource(R.string.goals_goals_new),
            onClick = onNew,
            modifier = Modifier.padding(top = EmptyButtonTop),
        )
    }
}

/** The one toast: fades in over 180ms and out over 180ms. */
@Composable
private fun ToastSlot(
    toast: GoalsToast?,
    words: GoalsWords,
    onUndo: () -> Unit,
    modifier: Modifier = Modifier,
    fuse: Color = Color.Unspecified,
) {
    // `shown` holds the last toast so the exit fade still has content.
    var shown by remember { mutableStateOf(toast) }
    // `shown` is updated during composition whenever a toast is present, so it always holds the
    // newest one. When the toast turns null, the value is left unchanged.
    if (toast != null) shown = toast
    AnimatedVisibility(
        visible = toast != null,
        modifier = modifier,
        enter = fadeIn(tween(TOAST_FADE_MS)),
        exit = fadeOut(tween(TOAST_FADE_MS)),
    ) {
        // `shown` is null only if no toast has existed since this slot first composed, and in that
        // case nothing is drawn. When the toast disallows undo, takeIf passes null for onUndo.
        shown?.let { t ->
            UndoToast(
                text = words.toast(t.message),
                // Undo is offered only while the toast allows it.
                onUndo = onUndo.takeIf { t.undo },
                undoLabel = stringResource(R.string.goals_toast_undo),
                modifier = Modifier.testTag(GOALS_TOAST_TAG),
                fuseColor = fuse,
            )
        }
    }
}
