package app.friday.feature.drawer

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayIndication
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.ActionChip
import app.friday.core.designsystem.components.LinkButton
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.core.designsystem.contextClick
import app.friday.core.designsystem.keyControl
import app.friday.core.model.AppKey
import app.friday.domain.blocker.singularizeOne

private const val ASK_GUIDE_ALPHA = 0.15f
private const val ASK_QUESTION_ALPHA = 0.8f
private const val SOFT_ALPHA = 0.24f
private val RowOrigin = TransformOrigin(0.2f, 0.5f)
private val ASK_GUIDE_WIDTH = 2.dp
private val ASK_CHIP_GAP = 8.dp
private val RowFocus = FridayIndication(insetX = (-8).dp, insetY = (-8).dp)

/**
 * Builds the list entries for [query]: app rows with their index letter and match range, the
 * inline ask and work-prompt entries, and a no-match entry when a search finds nothing.
 */
fun buildListModel(
    index: DrawerIndex,
    query: CharSequence,
    prompt: AppKey?,
    usage: UsageRanker,
    ask: AppKey? = null,
): ListModel {
    val q = foldQuery(query)
    // Searching is decided on the folded query, so a query that folds to empty is shown as the
    // alphabetical index.
    val searching = q.isNotEmpty()
    val apps = search(index.apps, query, usage)
    // The one extra slot covers the no-match entry.
    val entries = ArrayList<ListEntry>(apps.size + 1)
    val letters = HashMap<Char, Int>()
    var last: Char? = null
    for (app in apps) {
        val range = matchRange(app, q)
        // Letters are shown only on the alphabetical index, once per letter run.
        val showLetter = !searching && app.letter != last
        last = app.letter
        if (!searching) {
            // putIfAbsent keeps the first row of each letter. entries.size is that row's index in
            // entries, counting any Ask or Prompt entries added before it.
            letters.putIfAbsent(app.letter, entries.size)
        }
        // The match range becomes a half-open mark span: 2..4 gives markStart 2 and markEnd 5. No
        // match gives -1 for both, which drawMark skips.
        entries += ListEntry.Row(app, showLetter, range?.first ?: -1, range?.let { it.last + 1 } ?: -1)
        // The ask entry follows its app's row directly. The work prompt comes after it, and only
        // for a paused app.
        if (app.key == ask) {
            entries += ListEntry.Ask(app)
        }
        if (app.key == prompt && app.isPaused) {
            entries += ListEntry.Prompt(app)
        }
    }
    if (searching && apps.isEmpty()) {
        // The no-match entry carries the trimmed raw query, not the folded one.
        entries += ListEntry.None(query.toString().trim())
    }
    return ListModel(entries, letters, searching)
}

/** The drawer's lazy list: the model's entries, or the packed lines of [grid] when one is given. */
@Composable
fun DrawerList(
    model: ListModel,
    state: DrawerContentState,
    listState: LazyListState,
    actions: RowActions,
    modifier: Modifier = Modifier,
    askConfig: BlockerConfig? = null,
    onAnswer: (DrawerApp, Int) -> Unit = { _, _ -> },
    grid: DrawerGrid? = null,
) {
    // Runs only when a probe is provided. SideEffect fires after every committed composition, so
    // each call counts one recomposition.
    LocalDrawerRecompositionProbe.current?.let { probe -> SideEffect { probe("DrawerList") } }
    val entry: @Composable (ListEntry) -> Unit = { item ->
        when (item) {
            is ListEntry.Row -> DrawerRow(item, state, actions)
            is ListEntry.Prompt -> WorkPrompt(item.app, actions)
            is ListEntry.Ask -> askConfig?.let { AskRow(item.app, it, actions.usageMinutes(item.app), onAnswer) }
            is ListEntry.None -> NoMatch(item.query)
        }
    }
    LazyColumn(
        modifier = modifier,
        state = listState,
    ) {
        when (grid) {
            // Entry keys must be unique within the list, because LazyColumn rejects duplicate
            // keys.
            null -> items(
                count = model.entries.size,
                key = { model.entries[it].key },
                contentType = { model.entries[it]::class },
            ) { entry(model.entries[it]) }
            else -> items(
                count = grid.lines.size,
                key = { grid.lines[it].key },
                contentType = { grid.lines[it]::class },
            ) { DrawerGridLine(grid.lines[it], state, actions, entry) }
        }
    }
}

/**
 * One line of the packed grid: a full-width entry as the list would show it, or the line's row in
 * each column side by side, an empty slot keeping its column's width so the columns stay aligned.
 */
@Composable
private fun DrawerGridLine(
    line: DrawerGrid.Line,
    state: DrawerContentState,
    actions: RowActions,
    entry: @Composable (ListEntry) -> Unit,
) {
    when (line) {
        is DrawerGrid.Whole -> entry(line.entry)
        is DrawerGrid.Cells -> Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(DrawerGrid.ColumnGap),
        ) {
            line.cells.forEach { cell ->
                Box(Modifier.weight(1f)) {
                    if (cell != null) DrawerRow(cell, state, actions)
                }
            }
        }
    }
}

/** App row: index letter, name with the search match mark, and usage or restriction summary. */
@Composable
private fun DrawerRow(
    entry: ListEntry.Row,
    state: DrawerContentState,
    actions: RowActions,
) {
    LocalDrawerRecompositionProbe.current?.let { probe -> SideEffect { probe("DrawerRow") } }
    val app = entry.app
    val palette = FridayTheme.palette
    // coords is refreshed on every placement and read only when a callback fires, so tap and long
    // press get the current position.
    val coords = remember { CoordsHolder() }
    // The producer is rebuilt only when the palette changes.
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    // Paused and blocked apps show their name dimmed.
    val dim = app.isPaused || app.restriction?.blocked == true
    val nameStyle =
        if (dim) FridayType.bodyStrong.copy(fontWeight = FontWeight.Medium) else FridayType.bodyStrong
    val metaSummary = app.restriction?.summary
    val rowDescription =
        when {
            // Paused is checked before work, so a paused work app is described as paused.
            app.isPaused -> stringResource(R.string.drawer_row_paused, app.label)
            app.isWork -> stringResource(R.string.drawer_row_work, app.label)
            else -> app.label
        }
    val optionsLabel = stringResource(R.string.drawer_row_options)

    // Reading the highlight result in the draw phase keeps a measured query tick paint-only.
    val layout = remember { LayoutHolder() }
    val rowSource = remember { MutableInteractionSource() }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = DrawerDimens.rowMinHeight)
                .graphicsLayer {
                    // Scrub dimming and the popup lift are applied on the layer, without relayout.
                    val scrub = state.scrubLetter
                    // While scrubbing, rows of other letters drop to 25% alpha.
                    alpha = if (scrub != null && scrub != app.letter) 0.25f else 1f
                    val lift = state.popup?.app?.key == app.key
                    // The row under the popup scales to 106% about RowOrigin, which is 20% in from
                    // the left and vertically centred.
                    scaleX = if (lift) 1.06f else 1f
                    scaleY = if (lift) 1.06f else 1f
                    transformOrigin = RowOrigin
                }.onPlaced { coords.value = it }
                .contextClick { actions.longPress(app, coords.value) }
                // Keyboard activation mirrors the pointer's tap and long press.
                .keyControl(
                    source = rowSource,
                    onClick = { actions.tap(app, coords.value) },
                    onLongClick = { actions.longPress(app, coords.value) },
                    indication = RowFocus,
                ).pointerInput(app.key) {
                    // pointerInput is keyed on app.key, so detection restarts when this row shows
                    // a different app.
                    detectRowGestures(
                        onTap = { actions.tap(app, coords.value) },
                        onLongPress = { actions.longPress(app, coords.value) },
                    )
                }.semantics(mergeDescendants = true) {
                    role = Role.Button
                    contentDescription = rowDescription
                    // Returning true reports the accessibility action as handled.
                    onClick {
                        actions.tap(app, coords.value)
                        true
                    }
                    onLongClick(label = optionsLabel) {
                        actions.longPress(app, coords.value)
                        true
                    }
                },
        horizontalArrangement = Arrangement.spacedBy(DrawerDimens.rowGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Letter column: drawn on the alphabetical index only (never during a search), in the
        // muted caption style. The column is always reserved so names stay aligned.
        Box(Modifier.width(DrawerDimens.letterWidth), contentAlignment = Alignment.TopStart) {
            if (entry.showLetter) {
                DrawerText(text = app.letter.toString(), style = FridayType.caption, color = muted)
            }
        }
        // The name carries the search match mark; the work suffix follows it.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            DrawerText(
                text = app.label,
                style = nameStyle,
                color = if (dim) muted else ink,
                modifier =
                    Modifier
                        .weight(1f, fill = false)
                        .drawBehind { drawMark(palette, layout.result, entry.markStart, entry.markEnd) },
                onTextLayout = { layout.result = it },
            )
            if (app.isWork) {
                DrawerText(
                    text = stringResource(R.string.drawer_work_suffix),
                    style = FridayType.bodySmallTabular,
                    color = muted,
                    modifier = Modifier.padding(start = DrawerDimens.rowGap),
                )
            }
        }
        // A restriction summary replaces the usage label. With no summary and zero minutes the
        // meta text is empty and is not drawn.
        val meta = metaSummary ?: usageText(actions.usageMinutes(app))
        if (meta.isNotEmpty()) {
            DrawerText(
                text = meta,
                style = FridayType.bodySmallTabular,
                // Restrictions flagged as warnings use the warn colour.
                color = if (app.restriction?.warning == true) palette.producer(ColorRole.Warn) else muted,
            )
        }
    }
}

/** Work prompt for a paused work app: a label above a "Turn on" button and a "Never mind" action. */
@Composable
private fun WorkPrompt(
    app: DrawerApp,
    actions: RowActions,
) {
    LocalDrawerRecompositionProbe.current?.let { probe -> SideEffect { probe("WorkPrompt") } }
    val palette = FridayTheme.palette
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    start = DrawerDimens.inlineStart,
                    bottom = DrawerDimens.inlineBottom,
                ),
        horizontalAlignment = Alignment.Start,
    ) {
        DrawerText(
            text = stringResource(R.string.drawer_work_paused),
            style = FridayType.label.copy(fontWeight = FontWeight.Normal),
            color = ink,
            modifier = Modifier.padding(bottom = FridaySpacing.s),
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(FridaySpacing.l),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PrimaryButton(
                text = stringResource(R.string.drawer_work_turn_on),
                onClick = remember(actions, app) { { actions.turnOn(app) } },
                compact = true,
            )
            TextAction(text = stringResource(R.string.drawer_never_mind), onClick = actions.dismissPrompt)
        }
    }
}

/** The line shown for a search with no match. */
@Composable
private fun NoMatch(
    query: String,
) {
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    DrawerText(
        text = stringResource(R.string.drawer_no_match, query),
        style = FridayType.body,
        color = muted,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = DrawerDimens.noneStart, top = DrawerDimens.noneTop),
    )
}

/** Centered status line below the list, announced as a polite live region. */
@Composable
fun DrawerFooter(
    text: String,
    modifier: Modifier = Modifier,
) {
    LocalDrawerRecompositionProbe.current?.let { probe -> SideEffect { probe("DrawerFooter") } }
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = DrawerDimens.side)
                .padding(top = DrawerDimens.footerTop)
                .semantics(mergeDescendants = false) { liveRegion = LiveRegionMode.Polite },
        contentAlignment = Alignment.Center,
    ) {
        DrawerText(text = text, style = FridayType.bodySmall.copy(textAlign = TextAlign.Center), color = muted)
    }
}

/**
 * Inline ask row under an app: the question for the current usage, one chip per answer option,
 * and a "never mind" link.
 */
@Composable
private fun AskRow(
    app: DrawerApp,
    config: BlockerConfig,
    minutes: Int,
    onAnswer: (DrawerApp, Int) -> Unit,
) {
    val palette = FridayTheme.palette
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = DrawerDimens.inlineStart, top = FridaySpacing.xs, bottom = FridaySpacing.l)
                // A faint full-height ink guide on the start edge, with the content set off from it.
                .drawBehind {
                    drawRect(
                        color = palette.color(ColorRole.Ink, alpha = ASK_GUIDE_ALPHA),
                        size = Size(ASK_GUIDE_WIDTH.toPx(), size.height),
                    )
                }.padding(start = FridaySpacing.m)
                // The question and its answers are announced as one polite live region.
                .semantics(mergeDescendants = false) { liveRegion = LiveRegionMode.Polite },
        horizontalAlignment = Alignment.Start,
    ) {
        BasicText(
            text = askQuestionText(config.copy.labels, minutes),
            modifier = Modifier.padding(vertical = FridaySpacing.xs),
            style =
                FridayType.bodySmall.copy(
                    color = FridayTheme.palette.color(ColorRole.Ink, alpha = ASK_QUESTION_ALPHA),
                ),
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m),
            verticalArrangement = Arrangement.spacedBy(ASK_CHIP_GAP),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            config.ask.options.forEach { option ->
                ActionChip(
                    text = option.label,
                    onClick = remember(onAnswer, app, option) { { onAnswer(app, option.min) } },
                )
            }
            // labels must contain "neverMind", or getValue throws.
            LinkButton(
                text = config.copy.labels.getValue("neverMind"),
                // "Never mind" answers with zero minutes.
                onClick = remember(onAnswer, app) { { onAnswer(app, 0) } },
            )
        }
    }
}

/**
 * The ask question for [minutes] of usage: the fresh question at zero, otherwise the question
 * with `{n}` filled in and a count of one singularized.
 */
fun askQuestionText(
    labels: Map<String, String>,
    minutes: Int,
): String =
    if (minutes == 0) {
        // getValue throws NoSuchElementException for a missing key, so labels must hold
        // askQuestionFresh and askQuestion.
        labels.getValue("askQuestionFresh")
    } else {
        // With minutes 5, the {n} placeholder reads "5".
        labels
            .getValue("askQuestion")
            .replace("{n}", minutes.toString())
            .singularizeOne()
    }

/** Usage minutes as a short label; empty when there are none. */
private fun usageText(minutes: Int): String =
    when {
        // 42 minutes gives "42m". Zero or negative gives an empty string.
        minutes > 0 -> "${minutes}m"
        else -> ""
    }

/** Draws a soft bar under the matched characters [start] until [end] of the laid-out name. */
private fun DrawScope.drawMark(
    palette: AnimatedPalette,
    layout: TextLayoutResult?,
    start: Int,
    end: Int,
) {
    // Skips drawing before the first layout, when there is no match (-1), and for an empty span.
    if (layout == null || start < 0 || end <= start) return
    // A range past the laid-out text paints no mark.
    if (end > layout.layoutInput.text.length) return
    // A span with start 0 and end 3 runs from the left of character 0 to the right of character 2.
    val left = layout.getBoundingBox(start).left
    val right = layout.getBoundingBox(end - 1).right
    val height = DrawerDimens.markHeight.toPx()
    // The bar sits on the bottom edge of the name box and is markHeight tall.
    drawRect(
        color = palette.color(ColorRole.Body, alpha = SOFT_ALPHA),
        topLeft = Offset(left, size.height - height),
        size = Size(right - left, height),
    )
}

/**
 * Row tap and long-press detection. A lift within 480 ms is the tap; a hold past it fires the
 * long press unless the pointer moved beyond touch slop, and the rest of that gesture is then
 * swallowed until every pointer is up.
 */
private suspend fun PointerInputScope.detectRowGestures(
    onTap: () -> Unit,
    onLongPress: () -> Unit,
) {
    awaitEachGesture {
        // requireUnconsumed skips a down that a child already consumed, so a press on an inner
        // control does not also reach the row.
        val down = awaitFirstDown(requireUnconsumed = true)
        val slop = viewConfiguration.touchSlop
        var cancelled = false
        var lifted = false
        // withTimeoutOrNull gives null only when 480 ms pass with neither a lift nor a move past
        // slop. Either break returns Unit, so timedOut is false for both early exits.
        val timedOut =
            withTimeoutOrNull(480L) {
                while (true) {
                    val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id }
                    // A missing change for the first pointer counts as a lift, so a pointer that
                    // disappears before the timeout still fires a tap.
                    if (change == null || !change.pressed) {
                        lifted = true
                        break
                    }
                    if ((change.position - down.position).getDistance() > slop) {
                        cancelled = true
                        break
                    }
                }
            } == null
        if (lifted) {
            onTap.invoke()
            return@awaitEachGesture
        }
        // Reaching here without a timeout means the pointer moved past slop, and the gesture ends
        // with neither callback.
        if (!timedOut || cancelled) return@awaitEachGesture
        onLongPress.invoke()
        // After a long press, nothing more in the held gesture is acted on. The loop returns once
        // no pointer is pressed.
        do {
            val event = awaitPointerEvent()
        } while (event.changes.any { it.pressed })
    }
}
