/*
 * Shows a dialog with a bottom sheet where the user edits one app's block rule. The rule has three
 * parts: a lock that starts now, daily time and opens limits, and schedule windows. BlockSheet
 * keeps the working BlockSheetDraft in a MutableState and starts the entrance animation.
 * blockSheetLayer then draws a scrim that dismisses the sheet on tap, and blockSheetContent stacks
 * the header, tabs, the selected editor, a summary line and the footer. Each editor gets the
 * current immutable draft and sends a replacement through onDraft, which writes it back into that
 * state. Saving hands the draft's rule to onSave. All visible text comes from label templates in
 * the config, filled in by blockerText.
 */
package app.friday.feature.screentime

import android.animation.ValueAnimator
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.friday.core.config.BlockerConfig
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.components.iconButtonGlyphSize
import app.friday.core.designsystem.currentWindow
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.Instant
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.unit.Dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.fridaySheetPanel
import app.friday.core.designsystem.pageMargin
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.text.style.TextOverflow
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.CloseButton
import androidx.compose.foundation.layout.FlowRowScope
import app.friday.domain.blocker.LockKind
import java.time.ZoneId
import androidx.compose.ui.res.stringResource
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TextAction
import app.friday.domain.blocker.LockState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.focusProperties
import app.friday.core.designsystem.DialogSystemBarIcons
import app.friday.core.designsystem.FridayPaneBox
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * Corner radius shared by the sheet shape and, on wide windows, by fridaySheetPanel, so the two
 * outlines match.
 */
private val BlockSheetRadius = 26.dp
/**
 * With two arguments, RoundedCornerShape rounds only topStart and topEnd, so the bottom edge of
 * the sheet stays square against the screen edge.
 */
private val BlockSheetShape = RoundedCornerShape(BlockSheetRadius, BlockSheetRadius)
/**
 * Easing curve used for the entrance tween, both for the full slide and for the reduced-motion
 * fade.
 */
private val BlockSheetEase = CubicBezierEasing(0.30f, 0.90f, 0.30f, 1.00f)
/**
 * Alpha applied to the Ink colour for the backdrop when the sheet is not painted; painted sheets
 * use PaintedScrim instead.
 */
private const val SCRIM_ALPHA = 0.25f

/**
 * Places the content offset by CloseNudgeX horizontally and by -CloseNudgeY vertically, and grows
 * the measured size by the same amounts so the shifted content stays inside its own bounds.
 */
private fun Modifier.closeNudge() = this.layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    // Both shifts are rounded to whole pixels before layout. CloseNudgeY is negative, so shiftY is
    // negative too. The reported height is therefore larger than the child's, and the child is
    // placed lower by the same amount.
    val shiftX = CloseNudgeX.roundToPx()
    val shiftY = CloseNudgeY.roundToPx()
    layout(placeable.width + shiftX, placeable.height - shiftY) {
        placeable.place(shiftX, -shiftY)
    }
}

/**
 * Half the gap between the minimum touch target and the icon glyph. For example, if that gap were
 * 20dp, the close button would move 10dp to the right.
 */
private val CloseNudgeX = (FridayDimens.touchTargetMin - iconButtonGlyphSize) / 2
/**
 * Half the gap between the touch target and 28dp, made negative. Passed as the y of offset in the
 * header, this lifts the close button upward by that half gap.
 */
private val CloseNudgeY = -(FridayDimens.touchTargetMin - 28.dp) / 2 // negative

// Scrim colour used behind painted sheets.
private val PaintedScrim = Color(0x8C03100A)

/**
 * Entry point of the sheet. It builds the draft, measures the height cap, runs the one-time
 * entrance animation and hosts everything in a full-window Dialog. The system back button and the
 * Dialog's own dismiss request both call onDismiss. clockProvider defaults to the fixed
 * now/monotonic pair, so without a live provider every lock starts from the time the sheet was
 * composed.
 */
@Composable
fun BlockSheet(
    app: BlockSheetApp,
    config: BlockerConfig,
    now: Instant,
    monotonic: MonotonicSnapshot,
    use24Hour: Boolean,
    onDismiss: () -> Unit,
    onSave: (BlockRule) -> Unit,
    onUnblock: () -> Unit,
    modifier: Modifier = Modifier,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot> = { now to monotonic },
    painted: Boolean = false,
) {
    // The draft is re-seeded only when the target app or its original rule changes.
    val draft = remember(app.packageName, app.originalRule) {
        // The draft is built from the `now` passed at first composition. Later changes to `now` do
        // not rebuild it unless one of the remember keys changes.
        mutableStateOf(BlockSheetDraft.create(app, config, now))
    }
    // Read once here and passed down as a parameter, so the scrim and the panel background use the
    // same animated palette.
    val p = FridayTheme.palette
    val wide = currentWindow.kind.wide
    val density = LocalDensity.current
    // The sheet may be at most 90% of the window height. containerSize is in pixels, so it is
    // converted to dp first. For example, 2000px at density 2.5 is 800dp, which gives a 720dp cap.
    val height = with(density) { LocalWindowInfo.current.containerSize.height.toDp() } * 0.9f

    // Animates from 0 to 1 and is remembered, so recompositions do not restart it. Its value
    // drives both alpha and slide in the graphicsLayer block.
    val entrance = remember { Animatable(0f) }
    // ValueAnimator.areAnimatorsEnabled returns false when the system animator duration scale is
    // off. In that case the sheet only fades, using the shorter reduced duration.
    val reduced = !ValueAnimator.areAnimatorsEnabled()
    // Keyed on Unit, so the entrance runs once each time the sheet enters composition and is not
    // replayed by recompositions.
    LaunchedEffect(Unit) {
        entrance.animateTo(
            1f,
            tween(
                if (reduced) config.motion.reducedFadeMs else config.motion.sheetSlideMs,
                easing = BlockSheetEase,
            ),
        )
    }

    // Back closes the sheet.
    BackHandler(onBack = onDismiss)

    // usePlatformDefaultWidth = false and decorFitsSystemWindows = false let the dialog content
    // span the whole window behind the system bars. The panel then applies the safe-drawing and
    // IME insets itself.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // Everything inside the Dialog is delegated, so the scrim, the pane and the state are
        // passed through unchanged.
        blockSheetLayer(
            painted = painted,
            modifier = modifier,
            palette = p,
            onDismiss = onDismiss,
            wide = wide,
            height = height,
            entrance = entrance,
            reduced = reduced,
            app = app,
            config = config,
            draft = draft,
            now = now,
            monotonic = monotonic,
            use24Hour = use24Hour,
            clockProvider = clockProvider,
            onSave = onSave,
            onUnblock = onUnblock,
        )
    }
}

// Bottom-aligned sheet panel that fades and slides in with [entrance] and holds
// the header, the tabs, the selected tab's editor, a summary line and the footer.
@Composable
private fun blockSheetContent(
    wide: Boolean,
    height: Dp,
    entrance: Animatable<Float, AnimationVector1D>,
    reduced: Boolean,
    palette: AnimatedPalette,
    app: BlockSheetApp,
    config: BlockerConfig,
    onDismiss: () -> Unit,
    draftState: MutableState<BlockSheetDraft>,
    now: Instant,
    monotonic: MonotonicSnapshot,
    use24Hour: Boolean,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    onSave: (BlockRule) -> Unit,
    onUnblock: () -> Unit,
) {
    // Fills the dialog window so that aligning the Column to BottomCenter pins the sheet to the
    // bottom edge.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        val containerShape = BlockSheetShape
        // Wide windows get the shared sheet-panel look, with IME padding applied before it. Narrow
        // windows simply span the full width.
        val panelModifier = if (wide) {
            Modifier.imePadding().fridaySheetPanel(wide = true, radius = BlockSheetRadius)
        } else {
            Modifier.fillMaxWidth()
        }
        // Modifier order matters here. heightIn caps the panel before verticalScroll, so long
        // content scrolls inside the cap. The ground background is drawn before the inset padding,
        // so the colour extends under the system bars and the IME area. The page padding is
        // applied inside the scroll, so it scrolls with the content.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .then(panelModifier)
                .heightIn(max = height)
                .graphicsLayer {
                    // The state is read inside the graphicsLayer block, so each animation frame
                    // only updates the layer and does not recompose.
                    alpha = entrance.value
                    // The slide starts one full panel height below the final position and ends at
                    // 0. For example, with a 600px panel and entrance at 0.5, the panel is drawn
                    // 300px lower. With reduced motion, only the alpha changes.
                    translationY = if (reduced) 0f else size.height * (1f - entrance.value)
                }
                .background(palette.color(ColorRole.Ground), containerShape)
                // Swallows taps so they don't reach what lies behind the sheet.
                .pointerInput(Unit) {
                    // An empty handler still consumes the taps. Without it, taps on the panel
                    // would pass through to the backdrop below and dismiss the sheet.
                    detectTapGestures { }
                }
                .semantics { paneTitle = app.label }
                .windowInsetsPadding(
                    WindowInsets.safeDrawing.only(
                        WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom,
                    ),
                )
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = pageMargin, vertical = FridaySpacing.xl),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
        ) {
            // Children are spaced by FridaySpacing.xl through verticalArrangement. Their order
            // fixes the reading order: header, tabs, editor, summary, footer.
            BlockSheetHeader(app = app, config = config, onDismiss = onDismiss)
            // Switching tabs only replaces the tab field. Rule edits made on other tabs stay in
            // the draft and are saved together.
            BlockTabs(draftState.value, config) { tab ->
                draftState.value = draftState.value.copy(tab = tab)
            }
            // One editor is shown per tab. Each editor writes a whole new draft back into
            // draftState.
            when (draftState.value.tab) {
                BlockSheetTab.LockNow -> BlockNow(
                    app = app,
                    draft = draftState.value,
                    config = config,
                    now = now,
                    clock = monotonic,
                    use24Hour = use24Hour,
                    clockProvider = clockProvider,
                    onDraft = { draftState.value = it },
                )
                BlockSheetTab.DailyLimit -> BlockLimits(app, draftState.value, config) {
                    draftState.value = it
                }
                BlockSheetTab.Schedule -> BlockSchedule(
                    app = app,
                    draft = draftState.value,
                    config = config,
                    use24Hour = use24Hour,
                    onDraft = { draftState.value = it },
                )
            }
            // Recomputed from the live draft on every recomposition, so the summary follows each
            // edit before anything is saved.
            BlockText(
                text = blockSummaryLine(app, draftState.value, config, use24Hour),
                modifier = Modifier.fillMaxWidth(),
            )
            // The save callback reads draftState when clicked, not when composed, so the latest
            // edit is always the one saved.
            BlockSheetFooter(
                app = app,
                draft = draftState.value,
                config = config,
                use24Hour = use24Hour,
                onDismiss = onDismiss,
                onSave = { saveBlockDraft(onSave, now, draftState) },
                onUnblock = onUnblock,
            )
        }
    }
}



// Saves the live draft's rule, stamped with `now`.
private fun saveBlockDraft(onSave: (BlockRule) -> Unit, now: Instant, draft: MutableState<BlockSheetDraft>) {
    // createdAt is set to the `now` the sheet received as a parameter, not to the moment of the
    // click; the rest of the rule is saved unchanged.
    onSave(draft.value.rule.copy(createdAt = now))
}

/**
 * Header row. On the left are the app label and an uppercased usage line; on the right is the
 * close button. The text column takes weight 1, so a long label wraps (up to two lines, then
 * ellipsis) instead of pushing the button off screen.
 */
@Composable
private fun BlockSheetHeader(app: BlockSheetApp, config: BlockerConfig, onDismiss: () -> Unit) {
    val labels = config.copy.labels
    val palette = FridayTheme.palette
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            Modifier.weight(1f),
            Arrangement.spacedBy(FridaySpacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            BasicText(
                text = app.label,
                style = FridayType.title.copy(color = palette.color(ColorRole.Ink)),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Today's usage time and number of opens, shown before editing.
            val usage = if (app.usedTodayMs > 0) {
                // Usage is converted to whole minutes by integer division before formatting. For
                // example, 150,000ms becomes 2 minutes, and anything under 60,000ms becomes 0.
                blockerText(labels.getValue("sheetUsage"), "dur" to blockDuration(app.usedTodayMs / 60_000L), "n" to app.opensToday.toString())
            } else {
                labels.getValue("notUsed")
            }
            // An empty string when the app has no saved rule, so adding it to the usage text
            // changes nothing.
            val state = if (app.originalRule != null) labels.getValue("sheetBlocked") else ""
            BlockText(
                text = (usage + state).uppercase(),
            )
        }
        // The offset uses the nudge values so the button's glyph lines up with the row's edges
        // while keeping its larger touch target.
        CloseButton(
            onClick = onDismiss,
            modifier = Modifier.offset(CloseNudgeX, CloseNudgeY),
            contentDescription = labels.getValue("close"),
        )
    }
}

/**
 * Segmented tab bar over BlockSheetTab.entries, in declaration order. Each tab gets weight 1, so
 * the tabs share the row width equally. The tab equal to draft.tab is marked selected, and
 * clicking a tab reports it through onTab.
 */
@Composable
private fun BlockTabs(draft: BlockSheetDraft, config: BlockerConfig, onTab: (BlockSheetTab) -> Unit) {
    val palette = FridayTheme.palette
    FlowRow(
        Modifier.fillMaxWidth().background(palette.color(ColorRole.Tile), RoundedCornerShape(FridaySpacing.xl)).padding(FridayDimens.segmentedPadding),
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
    ) {
        BlockSheetTab.entries.forEach { tab ->
            val label =
                when (tab) {
                    BlockSheetTab.LockNow -> config.copy.labels.getValue("lockNowTab")
                    BlockSheetTab.DailyLimit -> config.copy.labels.getValue("dailyLimitTab")
                    BlockSheetTab.Schedule -> config.copy.labels.getValue("scheduleTab")
                }
            BlockTab(label, draft.tab == tab, { onTab(tab) }, Modifier.weight(1f))
        }
    }
}

// Block-duration options and the custom pick-time option of the block sheet, together
// with the helpers that apply the chosen lock to the draft.
@Composable
private fun FlowRowScope.blockNowChips(
    config: BlockerConfig,
    draft: BlockSheetDraft,
    editNow: Instant,
    zone: ZoneId,
    app: BlockSheetApp,
    editClock: MonotonicSnapshot,
    labels: Map<String, String>,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    // Option index 0 gets the OneHour kind and every later index gets TwoHours. The label depends
    // only on the minute count: 60 and 120 use fixed labels, and any other value is formatted as a
    // duration.
    config.lockNow.optionsMin.forEachIndexed { index, minutes ->
        val kind = if (index == 0) LockKind.OneHour else LockKind.TwoHours
        // This candidate uses the render-time clock and only decides whether the option is
        // enabled. The click handler below reads a new clock, so the lock runs from the moment of
        // the click.
        val until = editNow.plusSeconds(minutes * 60L)
        // setLock returns a new draft, and comparing it with the current one shows whether
        // choosing this option would change anything.
        val candidate = draft.setLock(app, until, kind, editNow, editClock)
        BlockOption(
            label = when (minutes) {
                60 -> labels.getValue("oneHour")
                120 -> labels.getValue("twoHours")
                else -> blockDuration(minutes)
            },
            selected = draft.rule.lockNow?.kind == kind,
            onClick = remember(clockProvider, onDraft, draft, app, minutes, kind) {
                {
                    // For example, with 60 minutes and a click at 10:00:30, the lock runs until
                    // 11:00:30, whenever the sheet was last recomposed.
                    val (selectedAt, selectedClock) = clockProvider()
                    val selectedUntil = selectedAt.plusSeconds(minutes * 60L)
                    onDraft(draft.setLock(app, selectedUntil, kind, selectedAt, selectedClock))
                }
            },
            enabled = candidate != draft || draft.rule.lockNow?.kind == kind,
        )
    }
    // Starts from the existing lock's end time if there is one, otherwise from now, and
    // customPickTime turns that into the proposed pick.
    val customUntil = customPickTime(draft.rule.lockNow?.until ?: editNow, editNow, config, zone)
    BlockOption(
        label = labels.getValue("pickTime"),
        selected = draft.rule.lockNow?.kind == LockKind.Custom,
        onClick = remember(clockProvider, draft, config, zone, onDraft, app) {
            {
                val (selectedAt, selectedClock) = clockProvider()
                // Same base as above, but uses the clock read at the click when no lock exists
                // yet.
                val base = draft.rule.lockNow?.until ?: selectedAt
                val selectedUntil = customPickTime(base, selectedAt, config, zone)
                onDraft(draft.setLock(app, selectedUntil, LockKind.Custom, selectedAt, selectedClock))
            }
        },
        enabled = draft.setLock(app, customUntil, LockKind.Custom, editNow, editClock) != draft ||
            draft.rule.lockNow?.kind == LockKind.Custom,
    )
}

/**
 * Shared body of the stepper actions. It reads a new clock pair, passes the requested instant
 * through customPickTime against that time, and stores the result as a Custom lock.
 */
private fun applyPickedLock(
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    config: BlockerConfig,
    zone: ZoneId,
    onDraft: (BlockSheetDraft) -> Unit,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
    requested: Instant,
) {
    val (selectedAt, selectedClock) = clockProvider()
    val selectedUntil = customPickTime(requested, selectedAt, config, zone)
    onDraft(draft.setLock(app, selectedUntil, LockKind.Custom, selectedAt, selectedClock))
}

/**
 * The stepper's minus action; it differs from blockNowIncrease only in which instant it passes on.
 */
private fun blockNowDecrease(
    earlier: Instant,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    config: BlockerConfig,
    zone: ZoneId,
    onDraft: (BlockSheetDraft) -> Unit,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
) = applyPickedLock(clockProvider, config, zone, onDraft, draft, app, earlier)

/**
 * The stepper's plus action, passing the later instant on.
 */
private fun blockNowIncrease(
    later: Instant,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    config: BlockerConfig,
    zone: ZoneId,
    onDraft: (BlockSheetDraft) -> Unit,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
) = applyPickedLock(clockProvider, config, zone, onDraft, draft, app, later)

/**
 * Daily-limit tab: a time-per-day control followed by an opens-per-day control. Each is toggled by
 * LimitControl, and its editor is shown only while the limit is set.
 */
@Composable
private fun BlockLimits(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    val packageName = app.packageName
    // Keeps the custom time stepper open even when the limit matches a quick option; reset per app.
    val customTime = remember(packageName) { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
        horizontalAlignment = Alignment.Start,
    ) {
        LimitControl(app, draft, config, true, onDraft) {
            // Leaves the content lambda when no time limit is set, so minutes is non-null below.
            val minutes = draft.rule.dailyTimeMin ?: return@LimitControl
            val quick = config.dailyLimit.timeQuickMin
            // The stepper is shown when the user chose Custom or when the value is not a quick
            // option. For example, with quick options 15, 30 and 60 and a limit of 45, the stepper
            // appears on its own.
            val custom = customTime.value || minutes !in quick
            FlowRow(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s)) {
                BlockLimitsQuickButtons(
                    quick = quick,
                    custom = custom,
                    customTime = customTime,
                    draft = draft,
                    app = app,
                    minutes = minutes,
                    onDraft = onDraft,
                )
            }
            if (custom) {
                val labels = config.copy.labels
                val ladder = config.dailyLimit.timeLadderMin
                // Each stepper direction is computed ahead of time as one ladder step from the
                // current minutes. A step that leaves the draft unchanged disables that button.
                // The remember keys keep the lambda stable until the ladder or the value changes.
                val decreased = draft.edit(app, remember(ladder, minutes) {
                    { rule: BlockRule ->
                        rule.copy(dailyTimeMin = stepLadder(ladder, minutes, -1))
                    }
                })
                val increased = draft.edit(app, remember(ladder, minutes) {
                    { rule: BlockRule ->
                        rule.copy(dailyTimeMin = stepLadder(ladder, minutes, 1))
                    }
                })
                BlockStepper(
                    value = blockDuration(minutes),
                    labels = labels,
                    onDecrease = remember(onDraft, decreased) { { onDraft(decreased) } },
                    onIncrease = remember(onDraft, increased) { { onDraft(increased) } },
                    decreaseEnabled = decreased != draft,
                    increaseEnabled = increased != draft,
                    label = labels.getValue("timePerDay"),
                )
            }
        }
        // Opens limit: same toggle, with a stepper that always moves along opensLadder and has no
        // quick options.
        LimitControl(app, draft, config, false, onDraft) {
            val copy = config.copy
            val labels = copy.labels
            val limit = config.dailyLimit
            // Leaves the content lambda when the opens limit is off, so opens is non-null below.
            val opens = draft.rule.dailyOpens ?: return@LimitControl
            val decreased = draft.edit(app, remember(limit, opens) {
                { rule: BlockRule ->
                    rule.copy(dailyOpens = stepLadder(limit.opensLadder, opens, -1))
                }
            })
            val increased = draft.edit(app, remember(limit, opens) {
                { rule: BlockRule ->
                    rule.copy(dailyOpens = stepLadder(limit.opensLadder, opens, 1))
                }
            })
            BlockStepper(
                value = opens.toString(),
                labels = labels,
                onDecrease = remember(onDraft, decreased) { { onDraft(decreased) } },
                onIncrease = remember(onDraft, increased) { { onDraft(increased) } },
                decreaseEnabled = decreased != draft,
                increaseEnabled = increased != draft,
                label = labels.getValue("opensPerDay"),
            )
        }
    }
}

/**
 * Quick time chips plus a Custom chip. A quick chip is selected only when not in custom mode and
 * its value equals the current limit.
 */
@Composable
private fun FlowRowScope.BlockLimitsQuickButtons(
    quick: List<Int>,
    custom: Boolean,
    customTime: MutableState<Boolean>,
    draft: BlockSheetDraft,
    app: BlockSheetApp,
    minutes: Int,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    quick.forEach { mins ->
        val candidate = draft.edit(app) { it.copy(dailyTimeMin = mins) }
        BlockOption(
            label = blockDuration(mins.toLong()),
            selected = !custom && minutes == mins,
            onClick = { customTime.value = false; onDraft(candidate) },
            enabled = candidate != draft || minutes == mins,
        )
    }
    // Custom only turns the flag on and leaves the rule as it is, so the stepper opens on the
    // current value.
    BlockOption(
        label = stringResource(R.string.st_block_custom),
        selected = custom,
        onClick = { customTime.value = true },
    )
}

/**
 * Toggle row for one daily limit; `time` chooses the time limit or the opens limit. The switch is
 * on while the rule holds an explicit value, and content is composed only then.
 */
@Composable
private fun LimitControl(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    time: Boolean,
    onDraft: (BlockSheetDraft) -> Unit,
    content: @Composable () -> Unit,
) {
    val limits = config.dailyLimit
    val t = config.copy.labels
    val explicit = if (time) draft.rule.dailyTimeMin else draft.rule.dailyOpens
    // When the limit is off, the config default stands in, and that value is what switching on
    // will store.
    val value = explicit ?: if (time) limits.timeDefaultMin else limits.opensDefault
    // Toggling a limit on seeds it with the shown default value; toggling it off clears it.
    val candidate = if (time) {
        // If the limit is currently off, the edit stores the default value; if it is on, the edit
        // clears it to null.
        draft.edit(app) { it.copy(dailyTimeMin = if (explicit == null) value else null) }
    } else {
        draft.edit(app) { it.copy(dailyOpens = if (explicit == null) value else null) }
    }
    val title = t.getValue(if (time) "timePerDay" else "opensPerDay")
    // Cases are checked in order. Time shows the average daily use in minutes, or a barely-used
    // text when the average is 0. Opens shows today's count, or a none-today text.
    val usage = when {
        time && app.averageDailyMs > 0 -> blockerText(
            t.getValue("averageUsage"), "dur" to blockDuration(app.averageDailyMs / 60_000L),
        )
        time -> t.getValue("barelyUsed")
        app.opensToday > 0 -> blockerText(t.getValue("opensToday"), "n" to app.opensToday.toString())
        else -> t.getValue("noOpensToday")
    }
    Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.m)) {
        // Disabled when the toggle edit would not change the draft.
        BlockSwitchRow(
            label = title,
            summary = usage,
            checked = explicit != null,
            enabled = candidate != draft,
            onClick = { onDraft(candidate) },
        )
        if (explicit != null) content()
    }
}

// Footer of the block sheet: the lock notice, the schedule warning and the action buttons.
@Composable
private fun BlockSheetFooter(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    use24Hour: Boolean,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    onUnblock: () -> Unit,
) {
    val labels = config.copy.labels
    // Null unless the app's current lock state is Locked, which controls both the notice and
    // whether unblocking is allowed.
    val locked = app.lockState as? LockState.Locked
    Column(
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
        horizontalAlignment = Alignment.Start,
    ) {
        if (locked != null) {
            // tillTomorrow takes priority. A null end time uses the lockedPlan label, or the
            // literal fallback when that label is missing. Otherwise the end time is formatted as
            // a clock time in the system zone.
            val until = when {
                locked.tillTomorrow -> labels.getValue("tomorrow")
                locked.until == null -> labels["lockedPlan"] ?: "until you plan"
                else -> blockClock(locked.until!!, ZoneId.systemDefault(), use24Hour)
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FridayTheme.palette.color(ColorRole.Tile), RoundedCornerShape(FridaySpacing.l))
                    .padding(FridaySpacing.l),
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
                horizontalAlignment = Alignment.Start,
            ) {
                BlockText(blockerText(labels.getValue("lockedUntil"), "t" to until))
                BlockText(labels.getValue("lockedEditHelp"), muted = true)
            }
        }
        // A window without any days can never apply.
        if (draft.rule.windows.any { it.days.isEmpty() }) {
            BlockText(labels.getValue("invalidSchedule"))
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // For an app without a saved rule, the label includes the app name; an existing rule
            // gets the plain save label.
            PrimaryButton(
                text = if (app.originalRule == null) {
                    blockerText(labels.getValue("blockApp"), "app" to app.label)
                } else {
                    labels.getValue("save")
                },
                onClick = onSave,
                modifier = Modifier.fillMaxWidth(),
                enabled = draft.canSave(app, config),
            )
            if (app.originalRule == null) {
                TextAction(labels.getValue("notNow"), onDismiss)
            } else {
                // Unblocking is turned off while the app is locked, even though the unblock action
                // is shown.
                TextAction(
                    text = blockerText(labels.getValue("unblockApp"), "app" to app.label),
                    onClick = onUnblock,
                    enabled = locked == null,
                )
            }
        }
    }
}


/**
 * Full-window layer inside the Dialog. It sets the system bar icon style, draws a backdrop that
 * dismisses on tap, and places the sheet content inside FridayPaneBox. The backdrop is the first
 * child of the Box, so the pane is drawn above it and receives taps first.
 */
@Composable
internal fun blockSheetLayer(
    painted: Boolean,
    modifier: Modifier,
    palette: AnimatedPalette,
    onDismiss: () -> Unit,
    wide: Boolean,
    height: Dp,
    entrance: Animatable<Float, AnimationVector1D>,
    reduced: Boolean,
    app: BlockSheetApp,
    config: BlockerConfig,
    draft: MutableState<BlockSheetDraft>,
    now: Instant,
    monotonic: MonotonicSnapshot,
    use24Hour: Boolean,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    onSave: (BlockRule) -> Unit,
    onUnblock: () -> Unit,
) {
    if (painted) {
        // Painted sheets pass false; unpainted sheets use the default call.
        DialogSystemBarIcons(false)
    } else {
        DialogSystemBarIcons()
    }

    Box(modifier = modifier.fillMaxSize()) {
        // Full-size backdrop behind the pane: it never takes focus, and a tap on it dismisses the sheet.
        val blockSheetFocusLambda = remember {
            { focusProperties: FocusProperties ->
                focusProperties.canFocus = false
            }
        }
        val backdrop = Modifier.fillMaxSize()
        val backdropColor =
            if (painted) PaintedScrim else palette.color(ColorRole.Ink, alpha = SCRIM_ALPHA)
        val backdropModifier =
            backdrop.background(color = backdropColor).focusProperties(blockSheetFocusLambda).clickable(onClick = onDismiss)
        Box(modifier = backdropModifier)
        FridayPaneBox {
            blockSheetContent(
                wide,
                height,
                entrance,
                reduced,
                palette,
                app,
                config,
                onDismiss,
                draft,
                now,
                monotonic,
                use24Hour,
                clockProvider,
                onSave,
                onUnblock,
            )
        }
    }
}

// Lock-now editor: the chip row and, for a custom lock, the locked-until text and the time stepper.
@Composable
private fun BlockNow(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    now: Instant,
    clock: MonotonicSnapshot,
    use24Hour: Boolean,
    clockProvider: () -> Pair<Instant, MonotonicSnapshot>,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    // Lock-now editor: the chip row and, for a Custom lock only, the end time with a stepper.
    val labels = config.copy.labels
    val zone = ZoneId.systemDefault()
    // The clock is read during composition. These values set the chip candidates and the stepper
    // limits; the click handlers read the clock again.
    val (editNow, editClock) = clockProvider()

    Column(
        verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl),
        horizontalAlignment = Alignment.Start,
    ) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s)) {
            blockNowChips(config, draft, editNow, zone, app, editClock, labels, clockProvider, onDraft)
        }

        // Nothing below the chips is shown unless the current lock is of the Custom kind.
        val lock = draft.rule.lockNow?.takeIf { it.kind == LockKind.Custom } ?: return@Column
        // Each stepper press moves the end time by pickStepMin minutes. For example, a 15-minute
        // step moves a 14:00 end to 13:45 or 14:15.
        val earlier = lock.until.minusSeconds(config.lockNow.pickStepMin * 60L)
        val later = lock.until.plusSeconds(config.lockNow.pickStepMin * 60L)
        // The stepper limits: the earliest pickable time from firstPickTime, and the latest time,
        // pickMaxAheadMin minutes after editNow.
        val minimum = firstPickTime(editNow, config, zone)
        val maximum = editNow.plusSeconds(config.lockNow.pickMaxAheadMin * 60L)
        val decreaseDraft = draft.setLock(app, earlier, LockKind.Custom, editNow, editClock)
        val increaseDraft = draft.setLock(app, later, LockKind.Custom, editNow, editClock)
        // Compares local dates in the system zone. A lock ending on the same date uses the "today"
        // label key, and any other date uses "tomorrow".
        val sameDay = lock.until.atZone(zone).toLocalDate() == editNow.atZone(zone).toLocalDate()
        val day = if (sameDay) "today" else "tomorrow"
        Column(
            verticalArrangement = Arrangement.spacedBy(FridaySpacing.m),
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs),
                horizontalAlignment = Alignment.Start,
            ) {
                BlockText(blockerText(labels.getValue("lockedUntil"), "t" to blockClock(lock.until, zone, use24Hour)))
                BlockText(labels.getValue(day), muted = true)
            }
            BlockStepper(
                value = blockClock(lock.until, zone, use24Hour),
                labels = labels,
                onDecrease = remember(earlier, config, zone, clockProvider, onDraft, draft, app) { { blockNowDecrease(earlier, clockProvider, config, zone, onDraft, draft, app) } },
                onIncrease = remember(later, config, zone, clockProvider, onDraft, draft, app) { { blockNowIncrease(later, clockProvider, config, zone, onDraft, draft, app) } },
                decreaseEnabled = earlier >= minimum && decreaseDraft != draft,
                increaseEnabled = later <= maximum && increaseDraft != draft,
                label = labels.getValue("pickTime"),
            )
        }
    }
}

/**
 * The sheet's summary line: on the daily limit tab it adds the time left today,
 * or the lock notice once today's usage has reached the limit.
 */
fun blockSummaryLine(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    use24Hour: Boolean,
): String {
    val summary = blockSummary(app, draft.rule, config, use24Hour)
    val limit = draft.rule.dailyTimeMin
    if (draft.tab != BlockSheetTab.DailyLimit || limit == null) return summary
    val labels = config.copy.labels
    // Whole minutes used today, rounded down; it is compared directly with the limit in minutes.
    val used = app.usedTodayMs / 60_000L
    // When usage has reached the limit, the summary is replaced by the lock-on-save notice with
    // the minutes used. For example, a 30-minute limit with 42 minutes used shows 42 minutes.
    return if (used >= limit) {
        blockerText(labels.getValue("locksOnSave"), "dur" to blockDuration(used))
    } else {
        // For example, a 30-minute limit with 12 minutes used leaves 18. Trailing periods are
        // removed from both parts, which are joined with " · " and given one final period.
        val left = limit - used
        summary.removeSuffix(".") +
            " · " + blockerText(labels.getValue("leftToday"), "dur" to blockDuration(left))
                .removeSuffix(".") + "."
    }
}

/**
 * The one-line summary that mirrors the stored rule: lock, limits and windows
 * joined into a plain sentence, or the "ask me" prompt when nothing is configured.
 */
fun blockSummary(
    app: BlockSheetApp,
    rule: BlockRule,
    config: BlockerConfig,
    use24Hour: Boolean,
): String {
    val labels = config.copy.labels

    val bits = buildList {
        rule.lockNow?.let {
            // The lock end time is formatted in the system zone, just like the footer notice.
            add(blockerText(labels.getValue("summaryLock"), "t" to blockClock(it.until, ZoneId.systemDefault(), use24Hour)))
        }
        val timeLimit = rule.dailyTimeMin
        // Both limits share one combined fragment. Only when one limit is set does it get its own
        // template.
        when {
            timeLimit != null && rule.dailyOpens != null -> add(
                blockerText(
                    labels.getValue("summaryLimits"),
                    "dur" to blockDuration(timeLimit.toLong()),
                    "n" to rule.dailyOpens.toString(),
                ),
            )
            timeLimit != null -> add(
                blockerText(labels.getValue("summaryTime"), "dur" to blockDuration(timeLimit.toLong())),
            )
            rule.dailyOpens != null -> add(blockerText(labels.getValue("summaryOpens"), "n" to rule.dailyOpens.toString()))
        }
        // Only the first two windows are spelled out; the rest are counted.
        for (window in rule.windows.take(2)) {
            val time = blockMinuteClock(window.startMin, use24Hour) + "–" + blockMinuteClock(window.endMin, use24Hour)
            // A window covering all seven DayOfWeek values is written as every day. Otherwise its
            // days are sorted in DayOfWeek order (Monday first) and shown as short names in the
            // default locale.
            val days = if (window.days.size == DayOfWeek.entries.size) {
                labels.getValue("everyDay")
            } else {
                window.days.sorted().joinToString(", ") { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }
            }
            add(blockerText(labels.getValue("summaryWindow"), "t" to "$time $days"))
        }
        if (rule.windows.size > 2) {
            add(blockerText(labels.getValue("summaryMoreWindows"), "n" to (rule.windows.size - 2).toString()))
        }
    }

    if (bits.isEmpty()) return blockerText(labels.getValue("summaryAsk"), "app" to app.label)
    // One fragment is used as it is. With more, all but the last are joined by commas and the join
    // label comes before the last one: fragments A, B and C become "A, B", the join label, then
    // "C".
    val joined = if (bits.size == 1) bits.first() else bits.dropLast(1).joinToString(", ") + labels.getValue("summaryJoin") + bits.last()
    // The joined fragments fill the "why" slot of the rule template, together with the app label.
    return blockerText(labels.getValue("summaryRule"), "app" to app.label, "why" to joined)
}
