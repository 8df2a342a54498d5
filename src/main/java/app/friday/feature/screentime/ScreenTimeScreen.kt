package app.friday.feature.screentime

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.dp
import app.friday.core.character.CharacterState
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayBody
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayWide
import app.friday.core.designsystem.WindowKind
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.pageMargin
import app.friday.feature.tasks.PageLook
import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalDensity
import app.friday.core.designsystem.ScenePalette
import app.friday.feature.tasks.skyAcross
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.Dp
import app.friday.core.designsystem.AnimatedPalette
import java.time.LocalDate
import kotlin.comparisons.maxOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.MutableState
import app.friday.core.designsystem.FridayDimens
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.ui.geometry.CornerRadius
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.core.designsystem.components.ChoiceChip
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.res.stringResource
import app.friday.core.designsystem.components.FridayTitleRow
import app.friday.core.designsystem.components.SegmentedControl
import app.friday.core.designsystem.components.segmentOptions
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.lerp

/**
 * Jumps instantly without animating; it suspends, so call it from a coroutine.
 */
private suspend fun scrollToTop(listState: LazyListState) = listState.scrollToItem(0)

private val SideInset = pageMargin

private val SummaryTop = FridaySpacing.s
private val ChartTop = FridaySpacing.m
private val EndSpace = 26.dp

private const val PULL_UNFOLDS_DP = 16f

private const val SCROLL_FOLDS_PX = 6f

private val SummaryBelowCrest = 72.dp

private val SetupCorner = FridaySpacing.l
private val SetupInset = FridaySpacing.l
private val SetupGap = FridaySpacing.s

/**
 * 5/7 ≈ 0.714, so a 28 unit size shrinks to 20.
 */
private const val COMPACT_SCALE = 5f / 7f
private val WrapGapOpen = 16.dp
private val WrapGapCompact = 12.dp

private val HillTop = 30.dp
private val ListTop = FridaySpacing.xs

private const val DETAIL_ROOM_PX = 380

private const val DRAG_FOLDS_DP = 14f

internal val SummaryColumn = FridayWide.card

/** A connection that consumes nothing: all scroll and fling pass straight through. */
private val NoFold = object : NestedScrollConnection {}

@Composable
fun ScreenTimeScreen(
    ui: ScreenTimeUi,
    fold: FoldState,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
    onSelectDay: (Int) -> Unit,
    onToggleRow: (String) -> Unit,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier,
    onBlock: (String) -> Unit = {},
    onSetup: () -> Unit = {},
    onDeferSetup: () -> Unit = {},
    look: PageLook? = null,
    character: CharacterState? = null,
    content: (@Composable () -> Unit)? = null,
) {
    val palette = FridayTheme.palette
    // Both conditions must hold. A wide landscape window still uses one column if ScreenTimeLayout
    // rejects its width.
    val twoColumns =
        currentWindow.kind == WindowKind.LandscapeWide &&
            ScreenTimeLayout.twoColumns(currentWindow.width.value)
    // The page paints its own ground: the scene's sky when a rim is drawn, otherwise the palette tint.
    val currentArt = look?.art?.current
    // A rim exists only when both look and its current art are present. A look without current art
    // is treated like no look at all.
    val rim = if (look != null && currentArt != null) look.rim(currentArt) else null
    val painted = rim != null
    // Keyed on look, painted and palette only, so the same lambda survives recompositions and
    // drawBehind is not handed a new one each time. The sky colour is read inside it, so each draw
    // pass picks up the current value.
    val paint = remember(look, painted, palette) {
        { scope: DrawScope ->
            val sky =
                when {
                    // Falls back to the Tint colour when art is missing or sky() returns null, so
                    // the ground is always filled.
                    look != null && painted -> look.art?.sky() ?: palette.color(ColorRole.Tint)
                    else -> palette.color(ColorRole.Tint)
                }
            scope.drawRect(sky)
        }
    }
    Box(modifier = modifier.fillMaxSize().drawBehind(paint), contentAlignment = Alignment.TopStart) {
        FridayBody(
            maxWidth = if (twoColumns) FridayWide.twoColumns else FridayWide.oneColumn,
        ) {
            ScreenTimeBody(
                ui = ui,
                fold = fold,
                onBack = onBack,
                onMode = onMode,
                onSelectDay = onSelectDay,
                onToggleRow = onToggleRow,
                onOpenSettings = onOpenSettings,
                twoColumns = twoColumns,
                onBlock = onBlock,
                onSetup = onSetup,
                onDeferSetup = onDeferSetup,
                look = look,
                character = character,
                content = content,
            )
        }
    }
}



// -----------------------------------------------------------------------------

@Composable
private fun ScreenTimeBody(
    ui: ScreenTimeUi,
    fold: FoldState,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
    onSelectDay: (Int) -> Unit,
    onToggleRow: (String) -> Unit,
    onOpenSettings: () -> Unit,
    twoColumns: Boolean,
    onBlock: (String) -> Unit,
    onSetup: () -> Unit,
    onDeferSetup: () -> Unit,
    look: PageLook?,
    character: CharacterState?,
    content: (@Composable () -> Unit)?,
) {
    val palette = FridayTheme.palette
    val frame = character?.let { rememberPaintedFrame(look, it) }
    // Null when there is no character, because there is then no painted frame to measure.
    val headRoom = frame?.headRoom(rememberPageWidth())
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // View-local "blocked only" toggle; [visibleUi] then keeps only the rows
    // that Friday blocks.
    val blockedOnly = remember { mutableStateOf(false) }
    // Both used and unused rows are filtered; the header below still gets the unfiltered ui.
    val visibleUi = if (blockedOnly.value) {
        ui.copy(
            used = ui.used.filter { it.blocked },
            unused = ui.unused.filter { it.blocked },
        )
    } else {
        ui
    }

    val density = LocalDensity.current
    // Two columns never fold: clear any fold as soon as the layout switches to them.
    LaunchedEffect(twoColumns) { if (twoColumns) fold.snapTo(false) }
    // Rebuilt whenever a key changes, so the fold connection never keeps an old list state,
    // density or scope.
    val connection = remember(twoColumns, fold, listState, density, scope) {
        if (twoColumns) NoFold else foldConnection(fold, listState, density, scope)
    }
    // Two columns always take the wide crest; otherwise a painted frame follows
    // the window kind.
    val wideCrest = when {
        twoColumns -> true
        frame != null -> currentWindow.kind.wide
        else -> false
    }
    // Bottom space: the navigation bar inset plus [EndSpace].
    val endInset = with(density) {
        // getBottom gives pixels. At density 2, a 48 px bar becomes 24 dp, plus 24 dp of EndSpace,
        // so 48 dp in all.
        WindowInsets.navigationBars.getBottom(this).toDp() + EndSpace
    }

    // A mode change rebuilds the list: scroll back to the top and unfold. Matched
    // against a snapshot so the first composition doesn't count as a change.
    val shownMode = remember {
        mutableStateOf(ui.mode)
    }
    LaunchedEffect(ui.mode) {
        if (shownMode.value != ui.mode) {
            // Updated before the suspending calls. If a newer mode cancels this effect, the next
            // run then compares against this mode.
            shownMode.value = ui.mode

            listState.scrollToItem(0)
            // scrollToItem suspends, so the animated unfold starts only once the list sits at the
            // top.
            fold.unfold(this, SystemClock.uptimeMillis(), hold = true)
        }
    }

    ExpandedRowIntoView(ui = ui, list = listState)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .drawBehind { drawSky(frame, palette) }
            // The frame's edge, or else the tint, fills the sky behind the status bar.
            .skyAcross(frame?.edge) { frame.skyOr(palette.color(ColorRole.Tint)) }
            .windowInsetsPadding(WindowInsets.statusBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header and sheet each take their own palette from the painted look.
        ScenePalette(frame?.look?.palettes?.header) {
            ScreenTimeHeaderContent(ui, onBack, onMode, headRoom, onSetup, onDeferSetup, frame, twoColumns, content, fold, scope, listState, onSelectDay)
        }
        val list: @Composable BoxScope.() -> Unit = {
            ScreenTimeListContent(ui, onOpenSettings, twoColumns, wideCrest, fold, frame, content, onSelectDay, blockedOnly, visibleUi, listState, onToggleRow, endInset, connection, onBlock)
        }
        ScenePalette(frame?.look?.palettes?.sheet) {
            ScreenTimeSheetContent(frame, this, list)
        }
    }
}


/**
 * The sheet below the header: it takes the column's remaining height and holds the [list] on the
 * painted page, or on the plain hill when there is no [frame].
 */
@Composable
private fun ScreenTimeSheetContent(frame: PaintedFrame?, column: ColumnScope, list: @Composable BoxScope.() -> Unit) {
    with(column) {
        ScreenTimeSheet(frame, Modifier.weight(1f).fillMaxWidth(), list)
    }
}

/** The backdrop fill: the painted sky, or the palette tint when nothing is painted. */
private fun DrawScope.drawSky(frame: PaintedFrame?, palette: AnimatedPalette) {
    drawRect(color = frame.skyOr(palette.color(ColorRole.Tint)))
}

/** Header, hoisted setup card (above the Summary), and the foldable stage. */
@Composable
private fun ScreenTimeHeaderContent(
    ui: ScreenTimeUi,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
    headRoom: Dp?,
    onSetup: () -> Unit,
    onDeferSetup: () -> Unit,
    frame: PaintedFrame?,
    twoColumns: Boolean,
    content: (@Composable () -> Unit)?,
    fold: FoldState,
    scope: CoroutineScope,
    listState: LazyListState,
    onSelectDay: (Int) -> Unit,
) {
    Header(ui.mode, !ui.noAccess, onBack, onMode)
    if (ui.setupCardVisible) {
        Box(Modifier.padding(horizontal = SideInset), contentAlignment = Alignment.TopStart) {
            BlockingSetupCard(ui, onSetup, onDeferSetup, frame != null)
        }
    }
    // The column is at least as tall as the head room.
    Column(
        Modifier.fillMaxWidth().heightIn(min = headRoom ?: 0.dp).padding(horizontal = SideInset),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (!ui.noAccess && !twoColumns) {
            // Keyed on fold, scope and listState, so the same lambda instance survives
            // recompositions until one of them changes.
            val onRetap = remember(fold, scope, listState) {
                {
                    // Unfolds first, stamped with the current uptime, then jumps the list back to
                    // its first item; scrollToItem suspends, so it runs in scope.
                    fold.unfold(scope, SystemClock.uptimeMillis(), true)
                    scope.launch { listState.scrollToItem(0) }
                    // Ending with Unit keeps the lambda typed () -> Unit instead of returning the
                    // Job from launch.
                    Unit
                }
            }
            // With no painted frame the clearance passed is 0.dp.
            Summary(
                ui,
                fold,
                onRetap,
                frame?.clear ?: 0.dp,
                // Without a painted frame the summary hosts the content itself.
                if (frame == null) content else null,
            )
        }
        // The chart stage is always composed; the chart shows only in a single column with access.
        ChartFold(fold, maxOf(WrapGapOpen, headRoom ?: 0.dp)) {
            // Same gate as the Summary above, so the chart and the summary always appear together.
            if (!ui.noAccess && !twoColumns) {
                UsageChart(
                    ui,
                    onSelectDay,
                    Modifier.padding(top = ChartTop),
                )
            }
        }
    }
}




@Composable
private fun BoxScope.ScreenTimeListContent(
    ui: ScreenTimeUi,
    onOpenSettings: () -> Unit,
    twoColumns: Boolean,
    wideCrest: Boolean,
    fold: FoldState,
    frame: PaintedFrame?,
    content: (@Composable () -> Unit)?,
    onSelectDay: (Int) -> Unit,
    blockedOnly: MutableState<Boolean>,
    visibleUi: ScreenTimeUi,
    listState: LazyListState,
    onToggleRow: (String) -> Unit,
    endInset: Dp,
    connection: NestedScrollConnection,
    onBlock: (String) -> Unit,
) {
    // Without access, the card replaces the whole body, so no header or list is composed.
    if (ui.noAccess) {
        NoAccessCard(onOpenSettings, Modifier.padding(top = HillTop))
    } else {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(FridayWide.paneGap),
            verticalAlignment = Alignment.Top,
        ) {
            // Left column in the two-column layout: summary and chart.
            if (twoColumns) {
                // fillMaxHeight bounds this column to the row's height, so verticalScroll scrolls
                // the summary and chart on their own, apart from the app list.
                Column(
                    modifier = Modifier
                        .width(SummaryColumn)
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState())
                        .padding(start = SideInset, top = SummaryBelowCrest),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Summary(
                        ui, fold, onUnfold = {},
                        // the content goes into the summary only when there is no painted frame
                        content = if (frame == null) content else null,
                    )
                    UsageChart(ui, onSelectDay, Modifier.padding(top = ChartTop))
                }
            }
            // Header and app list.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(top = if (wideCrest) SummaryBelowCrest else HillTop),
            ) {
                // The header gets the full ui while the list below gets visibleUi. Its toggle
                // writes straight into the caller-owned blockedOnly state.
                ListHeader(
                    ui = ui,
                    blocked = blockedOnly.value,
                    onSelect = { blockedOnly.value = it },
                    modifier = Modifier.padding(horizontal = SideInset),
                )

                // The list still follows and keeps its weight, so this text sits between the
                // header and an empty list rather than taking its place.
                if (blockedOnly.value && visibleUi.empty) {
                    // Shown when the blocked filter leaves nothing to list.
                    BlockText(
                        ui.blockedEmptyLabel,
                        Modifier.padding(horizontal = SideInset, vertical = FridaySpacing.l),
                    )
                }

                // weight(1f) gives the list whatever height the header and empty text leave.
                // Without it the list would have no bounded height to scroll in.
                AppList(
                    ui = visibleUi,
                    listState = listState,
                    onToggleRow = onToggleRow,
                    endInset = endInset,
                    nestedScroll = connection,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = FridayDimens.rowInsetFromHillEdge)
                        .padding(top = ListTop),
                    onBlock = onBlock,
                )
            }
        }
    }
}


@Composable
private fun BlockingSetupCard(ui: ScreenTimeUi, onSetup: () -> Unit, onDefer: () -> Unit, painted: Boolean = false) {
    val c = FridayTheme.palette
    val ink = remember(c) { c.producer(ColorRole.Ink) }
    // painted swaps the card fill from Tile to Ground.
    val surface = if (painted) ColorRole.Ground else ColorRole.Tile
    // Modifier order matters: the top gap is applied before the background is drawn, so it stays
    // unpainted, and the inner padding comes after, so content sits inset inside the rounded rect.
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = SetupGap)
            .drawBehind { drawRoundRect(color = c.color(surface), cornerRadius = CornerRadius(SetupCorner.toPx())) }
            .padding(SetupInset),
        verticalArrangement = Arrangement.spacedBy(SetupGap),
    ) {
        // An unlimited line count lets the title wrap fully instead of being cut off.
        StText(ui.setupTitle, FridayType.bodySmall, ink, maxLines = Int.MAX_VALUE)
        // When the width is too narrow, the action moves to a new row, spaced by SetupGap.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(FridaySpacing.l),
            verticalArrangement = Arrangement.spacedBy(SetupGap),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            PrimaryButton(ui.setupLabel, onSetup, compact = true)
            TextAction(ui.notNowLabel, onDefer)
        }
    }
}

@Composable
fun ListTabs(
    tabs: TabList,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s),
    ) {
        // If selected is outside the label indices, no chip shows as selected.
        for (i in tabs.labels.indices) {
            ChoiceChip(
                label = tabs.labels[i],
                selected = i == selected,
                onClick = { onSelect(i) },
            )
        }
    }
}

/** Tapping a tab selects it. */
private fun selectTab(setTab: (Int) -> Unit, index: Int) {
  setTab(index)
}

/**
 * Folds the chart once the list content has scrolled forward a few pixels, or once the user keeps
 * dragging up past what the list can take. Pulling down at the top of the list unfolds it again.
 */
private fun foldConnection(
  fold: FoldState,
  list: LazyListState,
  density: Density,
  scope: CoroutineScope,
): NestedScrollConnection {
  var forward = 0f
  var upward = 0f
  var downward = 0f
  return object : NestedScrollConnection {
    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
      val now = SystemClock.uptimeMillis()
      // Content moved forward: fold after a few pixels; moving back resets the count.
      if (consumed.y < 0) {
        forward -= consumed.y
        if (forward > SCROLL_FOLDS_PX) fold.fold(scope, now)
      } else if (consumed.y > 0) {
        forward = 0f
      }
      // Only finger drags add to upward and downward, not fling leftovers. Forward counts scrolls
      // from any source.
      if (source == NestedScrollSource.UserInput) {
        // Upward drag the list could not consume.
        if (available.y < 0f) {
          upward -= available.y
          if (upward > with(density) { 14.dp.toPx() }) fold.fold(scope, now)
        }
        // Downward pull at the top of the list reveals the chart.
        if (available.y > 0f && !list.canScrollBackward) {
          downward += available.y
          if (downward > with(density) { PULL_UNFOLDS_DP.dp.toPx() }) {
            fold.unfold(scope, now)
            downward = 0f
          }
        }
      }
      return Offset.Zero
    }

    override suspend fun onPreFling(available: Velocity): Velocity = Velocity.Zero

    /**
     * After each fling, the next gesture starts all three counters from zero.
     */
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
      forward = 0f
      upward = 0f
      downward = 0f
      return Velocity.Zero
    }
  }
}

/**
 * When a row is expanded, waits one frame for the new layout and scrolls that row to the top if
 * the space below it would run past the end of the viewport.
 */
@Composable
private fun ExpandedRowIntoView(ui: ScreenTimeUi, list: LazyListState) {
  val openRow = (ui.used + ui.unused)
    .firstOrNull { it.expanded }?.key
  // A new open row cancels any pending scroll for the previous one. Collapsing every row yields
  // null and does nothing.
  LaunchedEffect(openRow) {
    if (openRow == null) return@LaunchedEffect
    // Lets one frame lay out the expanded row, so layoutInfo reports its new size rather than the
    // collapsed one.
    withFrameNanos { }
    val info = list.layoutInfo
    val row = info.visibleItemsInfo.firstOrNull { it.key == "row:$openRow" } ?: return@LaunchedEffect
    // The row counts as clipped when fewer than 380px of viewport remain below it.
    val clipped = row.offset + row.size + DETAIL_ROOM_PX > info.viewportEndOffset
    // Example: offset 900, size 200 and viewport end 1400 give 1480 > 1400, so the row scrolls to
    // the top.
    if (clipped) list.animateScrollToItem(row.index)
  }
}

/**
 * Empty only when both lists are empty.
 */
private val ScreenTimeUi.empty: Boolean
    get() = used.isEmpty() && unused.isEmpty()

/** Title row with a back affordance and, when [showRange] is set, a Day/Week segmented control. */
@Composable
private fun Header(
    mode: RangeMode,
    showRange: Boolean,
    onBack: () -> Unit,
    onMode: (RangeMode) -> Unit,
) {
    // The labels are read here because stringResource is composable and cannot be called inside
    // the remember block.
    val day = stringResource(R.string.st_day)
    val week = stringResource(R.string.st_week)
    // Keyed on the two labels, so the options are rebuilt only when the localized text changes,
    // such as after a locale switch, and not on every recomposition.
    val modes = remember(day, week) { segmentOptions(day, week) }
    FridayTitleRow(
        title = stringResource(R.string.st_title),
        onBack = onBack,
        backDescription = stringResource(R.string.st_back),
    ) {
        if (showRange) {
            // Segment indices map one-to-one onto RangeMode entries.
            SegmentedControl(
                options = modes,
                selectedIndex = mode.ordinal,
                onSelect = { onMode(RangeMode.entries[it]) },
                modifier = Modifier.padding(start = FridaySpacing.m),
            )
        }
    }
}


@Composable
private fun Summary(
    ui: ScreenTimeUi,
    fold: FoldState,
    onUnfold: () -> Unit,
    endClear: Dp = 0.dp,
    content: (@Composable () -> Unit)?,
) {
    val palette = FridayTheme.palette
    // The colors are recomputed only when the palette changes.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    val unfold = stringResource(id = R.string.st_unfold_chart)
    // Only the compact state can be tapped to unfold the chart.
    val unfoldClick = if (fold.isCompact) {
        Modifier.clickable(
            onClickLabel = unfold,
            role = Role.Button,
            onClick = onUnfold,
        )
    } else {
        Modifier
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = SummaryTop)
            .then(unfoldClick),
        horizontalArrangement = Arrangement.spacedBy(FridaySpacing.m),
        verticalAlignment = Alignment.Bottom,
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = endClear),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            StText(text = ui.label, style = FridayType.bodySmall, color = muted)
            // The progress is read inside the measure block rather than during composition, so
            // each measure pass uses its current value. The block is rebuilt only when fold
            // changes.
            val shrinkLayout: MeasureScope.(Measurable, Constraints) -> MeasureResult = remember(fold) {
                { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // The headline shrinks to 5/7 of its size as the chart folds.
                    val scale = fold.progress.value * (5f / 7f - 1f) + 1f
                    // The reported height is the scaled one, so the row really shrinks. At
                    // progress 1 a 70px headline reports 50px; at progress 0 it keeps 70px. The
                    // width stays unscaled.
                    val scaledHeight = (placeable.height * scale).roundToInt()
                    layout(placeable.width, scaledHeight) {
                        placeable.placeWithLayer(
                            x = 0,
                            y = scaledHeight - placeable.height,
                        ) {
                            this.scaleX = scale
                            this.scaleY = scale
                            // Scale anchors bottom-left so the line keeps its baseline side.
                            this.transformOrigin = TransformOrigin(0f, 1f)
                        }
                    }
                }
            }
            StText(
                text = ui.total,
                style = FridayType.headline,
                color = ink,
                modifier = Modifier
                    .padding(top = FridaySpacing.xs)
                    .layout(shrinkLayout),
            )
        }
        // The content has no weight, so it is measured first and the column above takes the
        // remaining width.
        content?.invoke()
    }
}


/**
 * Shrinks the chart card out of layout as the fold progresses, fading it out and
 * easing the gap it leaves from [openGap] to [WrapGapCompact].
 */
@Composable
private fun ChartFold(
    fold: FoldState,
    openGap: Dp,
    content: @Composable () -> Unit,
) {
    Box(
        modifier =
            Modifier
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Reading progress here, in the layout block, means a fold change only re-runs
                    // measure and placement, not recomposition.
                    val progress = fold.progress.value
                    val gap = lerp(openGap, WrapGapCompact, progress).toPx()
                    // Example: a 200 px card at progress 0.25 with a 12 px gap is 200 × 0.75 + 12
                    // = 162 px tall.
                    val height = (placeable.height * (1f - progress) + gap).roundToInt()
                    layout(placeable.width, height) {
                        // The card keeps its full measured size, so what extends past the shrunken
                        // height is cut by clipToBounds.
                        placeable.placeWithLayer(0, 0) {
                            // Fade out as the card folds away.
                            alpha = 1f - progress
                        }
                    }
                }
                .clipToBounds()
                .semantics { if (fold.isCompact) hideFromAccessibility() },
    ) {
        content()
    }
}

/** The header over the two lists: all apps and blocked. */
@Composable
private fun ListHeader(
    ui: ScreenTimeUi,
    blocked: Boolean,
    onSelect: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty label falls back to the string resource.
    val allApps =
        ui.allAppsLabel.ifEmpty { stringResource(R.string.st_all_apps) }
    val tabs = remember(allApps, ui.blockedLabel) { TabList(listOf(allApps, ui.blockedLabel)) }
    // Index 1 means blocked, so this must match the tab order above.
    val select = remember(onSelect) { { index: Int -> onSelect(index == 1) } }
    ListTabs(tabs, if (blocked) 1 else 0, select, modifier)
}
