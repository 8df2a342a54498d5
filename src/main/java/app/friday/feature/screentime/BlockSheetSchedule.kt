/*
 * Renders the schedule editor for one app in a block sheet. With no windows it offers preset and
 * custom chips that each add a window; otherwise chips pick, remove or add windows, and a readout,
 * a drag track with two handles and day toggles edit the selected window. Every edit runs through
 * the draft's addWindow, editWindow or removeWindow and is handed to onDraft. A result equal to
 * the current draft counts as no change, which is how controls decide whether to be enabled.
 * Handle moves from keys and accessibility go through candidateWindow, and drags call
 * scheduleEndpoint directly, so all input snaps the same way.
 */
package app.friday.feature.screentime

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.friday.core.config.BlockerConfig
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.domain.blocker.BlockWindow
import java.time.DayOfWeek
import java.time.format.TextStyle
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Alpha for the full-day background line, so the ink segment drawn over it stands out.
 */
private const val TRACK_MUTED_ALPHA = 0.2f

@Composable
internal fun BlockSchedule(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    use24Hour: Boolean,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    val labels = config.copy.labels
    val windows = draft.rule.windows
    // draft.selectedWindow is only read after this early return, so it is used as an index only
    // when at least one window exists.
    if (windows.isEmpty()) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s)) {
            config.schedule.presets.forEach { preset ->
                val window = BlockWindow(preset.start, preset.end, scheduleDays(preset.days))
                BlockOption(preset.label, false, { onDraft(draft.addWindow(app, window)) })
            }
            BlockOption(labels.getValue("custom"), false, { onDraft(draft.addWindow(app, customWindow(config))) })
        }
        return
    }
    Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.xl)) {
        WindowChips(app, draft, config, use24Hour, onDraft)
        val window = windows[draft.selectedWindow]
        // canChange and canDays dry-run the edit and compare the result with draft without calling
        // onDraft, so controls can be disabled for moves that would leave the draft as it is.
        // onWindow applies the edit and also reports whether anything changed.
        val canChange: (BlockWindow) -> Boolean = { candidate ->
            draft.editWindow(app) { candidate } != draft
        }
        val onWindow: (BlockWindow) -> Boolean = { candidate ->
            val changed = draft.editWindow(app) { candidate }
            onDraft(changed)
            changed != draft
        }
        val canDays: (Set<DayOfWeek>) -> Boolean = { daysChoice ->
            draft.editWindow(app) { it.copy(days = daysChoice) } != draft
        }
        val onDays: (Set<DayOfWeek>) -> Unit = { daysChoice ->
            onDraft(draft.editWindow(app) { it.copy(days = daysChoice) })
        }
        Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.m)) {
            ScheduleReadout(window, labels, use24Hour)
            ScheduleTrack(window, config, app.calendarStartMinutes, canChange, onWindow)
        }
        ScheduleDays(window, labels, canDays, onDays)
    }
}

@Composable
private fun WindowChips(
    app: BlockSheetApp,
    draft: BlockSheetDraft,
    config: BlockerConfig,
    use24Hour: Boolean,
    onDraft: (BlockSheetDraft) -> Unit,
) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.xs)) {
        draft.rule.windows.forEachIndexed { index, window ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                BlockOption(
                    label = "${blockMinuteClock(window.startMin, use24Hour)}–${blockMinuteClock(window.endMin, use24Hour)}",
                    selected = index == draft.selectedWindow,
                    onClick = { onDraft(draft.copy(selectedWindow = index)) },
                )
                // Computed on every composition rather than on click, so the remove button is
                // disabled whenever removal would leave the draft unchanged.
                val removed = draft.removeWindow(app, index)
                BlockRemove(
                    description = config.copy.labels.getValue("removeWindow"),
                    enabled = removed != draft,
                    onClick = { onDraft(removed) },
                )
            }
        }
        BlockOption(config.copy.labels.getValue("add"), false, { onDraft(draft.addWindow(app, customWindow(config))) })
    }
}

@Composable
private fun ScheduleReadout(
    window: BlockWindow,
    labels: Map<String, String>,
    use24Hour: Boolean,
) {
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
        Column {
            BlockText(labels.getValue("from"), muted = true)
            BlockText(blockMinuteClock(window.startMin, use24Hour))
        }
        // Example: a start of 1320 (22:00) and an end of 360 (06:00) give (360 - 1320) mod 1440 =
        // 480, an eight-hour length.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            BlockText(labels.getValue("length"), muted = true)
            // Wraps past midnight when the window ends before it starts.
            BlockText(blockDuration((window.endMin - window.startMin).mod(24 * 60)))
        }
        Column(horizontalAlignment = Alignment.End) {
            BlockText(labels.getValue("to"), muted = true)
            BlockText(blockMinuteClock(window.endMin, use24Hour))
        }
    }
}

@Composable
private fun ScheduleTrack(
    window: BlockWindow,
    config: BlockerConfig,
    calendar: List<Int>,
    canChange: (BlockWindow) -> Boolean,
    onWindow: (BlockWindow) -> Boolean,
) {
    val palette = FridayTheme.palette
    // Track width in pixels, passed to the handles to position them. It stays 0 until the first
    // onSizeChanged, so handles sit at their base offset until the track is measured.
    val width = remember { mutableIntStateOf(0) }
    val step = config.schedule.stepMin
    // The pointerInput block restarts only when step changes. These updated states let the running
    // gesture read the newest window and callback instead of the ones captured when it began.
    val currentWindow by rememberUpdatedState(window)
    val updateWindow by rememberUpdatedState(onWindow)
    Box(
        Modifier
            .fillMaxWidth()
            .height(64.dp)
            .onSizeChanged { width.intValue = it.width }
            .pointerInput(step) {
                // A drag moves whichever handle is nearer to where it started.
                var startHandle = true
                // The touch x is converted to minutes and compared with both endpoints. Because
                // the comparison is strict, a touch exactly between the handles moves the end
                // handle.
                detectDragGestures(
                    onDragStart = { start ->
                        val minutes = start.x / size.width * MIN_PER_DAY
                        startHandle =
                            abs(minutes - currentWindow.startMin) < abs(minutes - currentWindow.endMin)
                    },
                ) { change, _ ->
                    change.consume()
                    // Each move event converts the absolute pointer position again rather than
                    // adding deltas, then snaps it against the fixed endpoint. Drags call
                    // updateWindow without asking canChange first, and its result is ignored.
                    val requested = (change.position.x / size.width * MIN_PER_DAY).roundToInt()
                    val liveWindow = currentWindow
                    val other = if (startHandle) liveWindow.endMin else liveWindow.startMin
                    val endpoint = scheduleEndpoint(requested, other, startHandle, step)
                    updateWindow(if (startHandle) liveWindow.copy(startMin = endpoint) else liveWindow.copy(endMin = endpoint))
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        Canvas(Modifier.fillMaxWidth().height(48.dp)) {
            val halfHeight = size.height / 2f
            val startX = size.width * window.startMin / MIN_PER_DAY
            val endX = size.width * window.endMin / MIN_PER_DAY
            drawLine(
                palette.color(ColorRole.Muted, TRACK_MUTED_ALPHA),
                Offset(0f, halfHeight),
                Offset(size.width, halfHeight),
                10.dp.toPx(),
            )
            // When start is at or after end, the window crosses midnight. The ink then runs from
            // start to the right edge and from the left edge to end, so equal endpoints fill the
            // whole track.
            if (startX < endX) {
                drawLine(palette.color(ColorRole.Ink), Offset(startX, halfHeight), Offset(endX, halfHeight), 10.dp.toPx())
            } else {
                drawLine(palette.color(ColorRole.Ink), Offset(startX, halfHeight), Offset(size.width, halfHeight), 10.dp.toPx())
                drawLine(palette.color(ColorRole.Ink), Offset(0f, halfHeight), Offset(endX, halfHeight), 10.dp.toPx())
            }
            // One 20dp tall muted tick, centred on the track, is drawn at each minute in the app's
            // calendar list.
            calendar.forEach { minute ->
                val x = size.width * minute / MIN_PER_DAY
                drawLine(palette.color(ColorRole.Muted), Offset(x, halfHeight - 10.dp.toPx()), Offset(x, halfHeight + 10.dp.toPx()))
            }
        }
        ScheduleHandle(window, true, width.intValue, config, canChange, onWindow)
        ScheduleHandle(window, false, width.intValue, config, canChange, onWindow)
        Row(
            Modifier.fillMaxWidth().align(Alignment.BottomCenter),
            Arrangement.SpaceBetween,
            Alignment.Top,
        ) {
            // SpaceBetween pins "0" and "24" to the edges, but the inner labels are placed by
            // their widths, not by their minute positions.
            listOf("0", "6", "12", "18", "24").forEach { hour -> BlockText(hour, muted = true) }
        }
    }
}

@Composable
private fun ScheduleHandle(
    window: BlockWindow,
    start: Boolean,
    width: Int,
    config: BlockerConfig,
    canChange: (BlockWindow) -> Boolean,
    onWindow: (BlockWindow) -> Boolean,
) {
    // value is the minute this handle controls, and other is the opposite endpoint, which stays
    // fixed while this one moves.
    val value = if (start) window.startMin else window.endMin
    val other = if (start) window.endMin else window.startMin
    val step = config.schedule.stepMin
    // Probing one step in each direction decides which accessibility actions are offered, so only
    // moves that would change the draft are listed.
    val canDecrease = canChange(candidateWindow(other, start, step, window, value - step))
    val canIncrease = canChange(candidateWindow(other, start, step, window, value + step))
    val labels = config.copy.labels
    val palette = FridayTheme.palette
    // Centres the 48dp target on the handle's minute. Example: on a 1000px track, a value halfway
    // through the day puts the box's left edge at 500px minus 24dp.
    Box(
        Modifier
            .offset { IntOffset(((width * value / MIN_PER_DAY.toFloat()).roundToInt() - 24.dp.roundToPx()), 0) }
            .size(48.dp)
            .semantics {
                contentDescription = labels.getValue(if (start) "from" else "to")
                // The steps field counts positions strictly between the range ends. So steps + 2 =
                // MIN_PER_DAY / step positions, one at each multiple of step from 0 to MIN_PER_DAY
                // - step.
                progressBarRangeInfo = ProgressBarRangeInfo(
                    current = value.toFloat(),
                    range = 0f..(MIN_PER_DAY - step).toFloat(),
                    steps = MIN_PER_DAY / step - 2,
                )
                // The progress setter and custom actions return changeWindow's result, so
                // accessibility services learn whether the move was applied.
                setProgress { requested ->
                    changeWindow(canChange, onWindow, other = other, start = start, step = step, window = window, requested = requested.roundToInt())
                }
                customActions = buildList {
                    if (canDecrease) add(CustomAccessibilityAction(labels.getValue("decrease")) {
                        changeWindow(canChange, onWindow, other = other, start = start, step = step, window = window, requested = value - step)
                    })
                    if (canIncrease) add(CustomAccessibilityAction(labels.getValue("increase")) {
                        changeWindow(canChange, onWindow, other = other, start = start, step = step, window = window, requested = value + step)
                    })
                }
            }
            .onKeyEvent { event ->
                val direction = when (event.key) {
                    Key.DirectionLeft -> -1
                    Key.DirectionRight -> 1
                    else -> 0
                }
                // Returns true, consuming the event, only for a key-down arrow press that produced
                // a change; other events are left to other handlers. Shift moves by 60 minutes, so
                // Shift+Right from 540 requests 600 before snapping.
                event.type == KeyEventType.KeyDown && direction != 0 && changeWindow(
                    canChange,
                    onWindow,
                    other = other,
                    start = start,
                    step = step,
                    window = window,
                    requested = value + (if (event.isShiftPressed) 60 else step) * direction,
                )
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.size(24.dp).background(palette.color(ColorRole.BtnInk), CircleShape))
    }
}

/**
 * Short-circuits so onWindow runs only for candidates that canChange accepts. It returns true only
 * when the draft actually changed.
 */
private fun changeWindow(
    canChange: (BlockWindow) -> Boolean,
    onWindow: (BlockWindow) -> Boolean,
    other: Int,
    start: Boolean,
    step: Int,
    window: BlockWindow,
    requested: Int,
): Boolean {
    val next = candidateWindow(
        other = other,
        start = start,
        step = step,
        window = window,
        requested = requested,
    )
    return canChange(next) && onWindow(next)
}

/**
 * Snaps the requested minute with scheduleEndpoint, using the fixed endpoint and the step, and
 * replaces only the moving endpoint. The window's days are kept.
 */
private fun candidateWindow(
    other: Int,
    start: Boolean,
    step: Int,
    window: BlockWindow,
    requested: Int,
): BlockWindow {
    val endpoint = scheduleEndpoint(requested, other, start, step)
    return if (start) window.copy(startMin = endpoint) else window.copy(endMin = endpoint)
}

@Composable
private fun ScheduleDays(
    window: BlockWindow,
    labels: Map<String, String>,
    canChange: (Set<DayOfWeek>) -> Boolean,
    onDays: (Set<DayOfWeek>) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(FridaySpacing.xs)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.xs)) {
            DayOfWeek.entries.forEach { day ->
                val label = day.getDisplayName(TextStyle.FULL, LocalConfiguration.current.locales[0])
                // next toggles this one day, removing it if present and adding it otherwise. Each
                // chip is enabled only if that toggle would change the draft.
                val next = if (day in window.days) window.days - day else window.days + day
                BlockOption(
                    label = label.take(1),
                    selected = day in window.days,
                    description = label,
                    enabled = canChange(next),
                    onClick = { onDays(next) },
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(FridaySpacing.s), verticalAlignment = Alignment.Top) {
            // A shortcut shows as selected only when the days equal its set exactly. For example,
            // Monday to Friday plus Saturday selects neither shortcut.
            BlockOption(labels.getValue("everyDay"), window.days == DayOfWeek.entries.toSet(), enabled = canChange(DayOfWeek.entries.toSet()), onClick = { onDays(DayOfWeek.entries.toSet()) })
            BlockOption(labels.getValue("weekdays"), window.days == scheduleDays("weekdays"), enabled = canChange(scheduleDays("weekdays")), onClick = { onDays(scheduleDays("weekdays")) })
        }
    }
}

/**
 * Builds the default custom window from config.schedule.customDefault. Both the "custom" preset
 * chip and the "add" chip use this.
 */
private fun customWindow(config: BlockerConfig): BlockWindow {
    val custom = config.schedule.customDefault
    return BlockWindow(custom.start, custom.end, scheduleDays(custom.days))
}
