package app.friday.feature.home

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayHaptics
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.currentWindow
import app.friday.core.designsystem.fridayIndication
import app.friday.core.designsystem.contextClick
import app.friday.core.launcher.FavouriteOrder
import app.friday.core.model.AppKey

/**
 * The dock: the favourite apps in one row, and a trailing chevron that opens the app drawer.
 *
 * The favourites are laid out by a custom [Layout] so their geometry is known to [DockDrag]. With a
 * [sort], a slot can be reordered by a long press and drag, or by Alt with an arrow key.
 *
 * On a compact window, when the row cannot hold its items it falls back to [SpreadFlowDock], and at a
 * large text scale to [WrappedDock]; neither supports reordering.
 */
@Composable
fun Dock(
    dockIn: DockUi,
    onLaunch: (DockApp, Rect) -> Unit,
    onOpenDrawer: () -> Unit,
    modifier: Modifier = Modifier,
    sort: DockSort? = null,
) {
    HomeProbe("Dock")
    // At most four on a compact window.
    val pane = currentWindow.kind.wide
    // A wide window keeps every favourite, and a compact one drops those after the fourth.
    val dock = if (!pane && dockIn.apps.size > 4) {
        DockUi(dockIn.apps.take(4))
    } else {
        dockIn
    }
    // At a large text scale on a compact window the items wrap with the chevron rather than share
    // one row.
    val accessibilityScale = !pane && LocalDensity.current.fontScale > LARGE_TEXT_SCALE
    if (accessibilityScale) {
        WrappedDock(dock, onLaunch, onOpenDrawer, modifier)
        return
    }
    // Set by the measure pass when the spread row cannot hold the items.
    val wrapAt = dock.apps
    // Keyed on the app list, so a changed list is measured in the single row again before falling
    // back.
    val wrap = remember(wrapAt) { mutableStateOf(false) }
    if (!pane && wrap.value) {
        SpreadFlowDock(dock, onLaunch, onOpenDrawer, modifier)
        return
    }

    // The order shown right after a move, until the dock's own apps change.
    val gesture = rememberCoroutineScope()
    val drag = remember { DockDrag(gesture) }
    var staged by remember { mutableStateOf<List<AppKey>?>(null) }
    // A new list from the dock supersedes any locally staged order.
    LaunchedEffect(dock.apps) { staged = null }
    val order = remember(dock.apps, staged) { inOrder(dock.apps, staged) }
    // Every index passed to onSave, onDrop, nudge and DragTarget refers to this list, so they all
    // see one order.
    val slots = drag.frozen ?: order

    // Saving clears the staged order once the sort reports back, and dropping shows the moved
    // order until then.
    drag.onSave = { from: Int, into: Int ->
        sort?.onMove?.invoke(slots.map { it.key }, from, into) { staged = null }
    }
    drag.onDrop = { from: Int, into: Int ->
        staged = FavouriteOrder.moved(slots.map { it.key }, from, into)
    }
    drag.shown = slots
    // Keyboard moves save and show the new order at once, unless a drag is in progress.
    val nudge: (Int, Int) -> Unit = { from, into ->
        val keys = slots.map { it.key }
        if (sort != null && !drag.active) {
            sort.onMove(keys, from, into) { staged = null }
            // keys is the order on screen, so from and into match what the user moved.
            staged = FavouriteOrder.moved(keys, from, into)
        }
    }
    val lanes = remember { DockTextCaps() }

    val justify = if (pane) DockArrangement.Gaps else DockArrangement.Spread
    // The wide dock uses a fixed 16 dp gap; the compact one uses the spread arrangement's spacing,
    // FridaySpacing.s.
    val gap = with(LocalDensity.current) { (if (pane) DockGapMin else DockSpread.spacing).roundToPx() }
    // A size change invalidates the drag geometry, so any drag in progress is cancelled.
    Layout(
        modifier = modifier.fillMaxWidth().onSizeChanged { drag.cancel() },
        content = {
            slots.forEachIndexed { i, app ->
                key(app.key) {
                    // Keyed by app so each slot's remembered bounds and gesture handler move with
                    // its app when the order changes.
                    DockItem(
                        app = app,
                        onLaunch = onLaunch,
                        drag = drag,
                        target = sort?.let { s ->
                            DragTarget(s, i, slots.size, nudge)
                        },
                        // On a wide window each label is capped to the width its slot was given.
                        textCap = if (pane) lanes.of(app.key) else null,
                    )
                }
            }
            Chevron(onOpenDrawer)
        },
    ) { measurables, constraints ->
        // The chevron is always the last child.
        val chevron = measurables.last().measure(Constraints())
        val fixed = measurables.dropLast(1)
        val available = constraints.maxWidth
        val slotMin = FridayDimens.touchTargetMin.roundToPx()
        // Intrinsic widths are taken at the full height, so a label is measured unwrapped.
        val natural = IntArray(fixed.size) { index ->
            val intrinsic = fixed[index].maxIntrinsicWidth(constraints.maxHeight)
            // On a compact window a slot is never narrower than the minimum touch target.
            if (pane) intrinsic else maxOf(intrinsic, slotMin)
        }
        // Writing this state during measurement recomposes the dock into SpreadFlowDock, while
        // this pass still places the single row.
        if (!pane && !DockMath.spreadFits(available, chevron.width, gap, natural)) {
            wrap.value = true
        }
        val caps = DockMath.caps(justify, available, chevron.width, gap, natural)
        val measured: List<Placeable>
        val slotWidths: IntArray
        val boxWidths: IntArray
        if (pane) {
            slotWidths = IntArray(fixed.size) { minOf(natural[it], caps[it]) }
            val free = DockMath.gap(available, chevron.width, slotWidths)
            // The touch box widens the slot into the free gap around it.
            boxWidths = IntArray(fixed.size) { DockMath.touchWidth(slotWidths[it], free, slotMin) }
            // These run before the children are measured below, and the same TextCap objects cap
            // their labels, so each label gets this pass's width.
            slots.forEachIndexed { index, dockApp -> lanes.of(dockApp.key).width = slotWidths[index] }
            measured = fixed.mapIndexed { index, m -> m.measure(Constraints.fixedWidth(boxWidths[index])) }
        } else {
            measured = fixed.mapIndexed { index, m -> m.measure(Constraints(maxWidth = caps[index])) }
            slotWidths = IntArray(measured.size) { measured[it].width }
            boxWidths = slotWidths
        }
        // With no apps there are no lefts to compute, and the empty array is used as is.
        val slotLefts = if (measured.isEmpty()) {
            slotWidths
        } else {
            DockMath.lefts(justify, available, chevron.width, slotWidths)
        }
        // Rebuilt on every measure so a drag always works from the current slot positions.
        drag.geometry = DockGeometry(justify, available, chevron.width, slotWidths, slotLefts)
        // The row is as tall as its tallest child, but never above the incoming maximum.
        val height = maxOf(measured.maxOfOrNull { it.height } ?: 0, chevron.height, constraints.minHeight)
            .coerceAtMost(constraints.maxHeight)
        // The drag's horizontal maths flips sign in RTL.
        drag.sign = if (layoutDirection == LayoutDirection.Rtl) -1f else 1f
        layout(available, height) {
            val dragging = drag.index
            measured.forEachIndexed { index, item ->
                // Each touch box is centred over its label; the dragged slot is drawn on top.
                val inset = (boxWidths[index] - slotWidths[index]) / 2
                // placeRelative mirrors x in RTL, and the z-index of 1 keeps the dragged slot
                // above its neighbours.
                item.placeRelative(
                    slotLefts[index] - inset,
                    0,
                    if (index == dragging) 1f else 0f,
                )
            }
            // The chevron always takes the trailing end: the right in LTR, the left in RTL.
            chevron.placeRelative(available - chevron.width, 0)
        }
    }
}

/**
 * Not clamped: lerp(10f, 20f, 1.5f) is 25f.
 */
fun lerp(from: Float, to: Float, fraction: Float): Float = (to - from) * fraction + from

/** [apps] in the given [order], when [order] holds exactly the same keys; otherwise [apps] as they are. */
private fun inOrder(apps: List<DockApp>, order: List<AppKey>?): List<DockApp> {
    // A staged order with a missing, extra or different key is ignored, so a list changed
    // elsewhere is never shown reordered wrongly.
    if (order != null && order.size == apps.size && order.toSet() == apps.map { it.key }.toSet()) {
        val byKey = apps.associateBy { it.key }
        // getValue cannot fail here, because the key sets were found equal.
        return order.map { byKey.getValue(it) }
    }
    return apps
}

/** SpaceBetween, reporting FridaySpacing.s as its spacing. */
private val DockSpread = object : Arrangement.Horizontal {
    override val spacing = FridaySpacing.s
    override fun Density.arrange(
        totalSize: Int,
        sizes: IntArray,
        layoutDirection: LayoutDirection,
        outPositions: IntArray,
    ) {
        // Positions come from SpaceBetween, while spacing still tells FlowRow the least gap to
        // keep when breaking lines.
        with(Arrangement.SpaceBetween) { arrange(totalSize, sizes, layoutDirection, outPositions) }
    }
}

/**
 * The spread row as a flow, used when the items do not fit one row: they wrap onto further lines
 * instead of overlapping.
 */
@Composable
private fun SpreadFlowDock(
    dock: DockUi,
    onLaunch: (DockApp, Rect) -> Unit,
    onOpenDrawer: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = DockSpread,
        verticalArrangement = Arrangement.Top,
        itemVerticalAlignment = Alignment.Top,
    ) {
        dock.apps.forEach { DockItem(it, onLaunch, drag = null, target = null) }
        Chevron(onOpenDrawer)
    }
}

/**
 * The dock at a large text scale: the items wrap, centred with a fixed gap, and the chevron follows
 * the last of them.
 */
@Composable
private fun WrappedDock(
    dock: DockUi,
    onLaunch: (DockApp, Rect) -> Unit,
    onOpenDrawer: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no apps the chevron sits at the end.
    val arrangement =
        if (dock.apps.isEmpty()) {
            // With no apps, the chevron sits at the end of the row.
            Arrangement.End
        } else {
            Arrangement.spacedBy(FridaySpacing.m, Alignment.CenterHorizontally)
        }
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = arrangement,
        verticalArrangement = Arrangement.Top,
        itemVerticalAlignment = Alignment.Top,
    ) {
        dock.apps.forEach { DockItem(it, onLaunch, drag = null, target = null) }
        Chevron(onOpenDrawer)
    }
}

/** The height of the label band: HomeDimens.dockHeight, or one label line at the current text scale
 *  if that is taller. */
@Composable
private fun nameBandHeight(): Dp {
    val lineHeight = with(LocalDensity.current) { FridayType.label.lineHeight.toDp() }
    return maxOf(HomeDimens.dockHeight, lineHeight)
}

@Composable
private fun DockItem(
    app: DockApp,
    onLaunch: (DockApp, Rect) -> Unit,
    /** Null when the slot cannot be dragged. */
    drag: DockDrag?,
    /** This slot's place in the order; null when the dock cannot be reordered. */
    target: DragTarget?,
    /** Caps the label's width; null on a compact window. */
    textCap: TextCap? = null,
) {
    val palette = FridayTheme.palette
    // Blocked apps take the Muted producer instead, built at each composition.
    val producer = remember(palette) { palette.producer(ColorRole.Ink) }
    // The label's window bounds go with a launch; its coordinates anchor the long-press menu.
    val holder = remember { BoundsHolder() }
    val description = stringResource(R.string.dock_open_app, app.label)
    val restriction = app.restriction?.summary
    val nameHeight = nameBandHeight()
    val view = LocalView.current
    val haptic = LocalHapticFeedback.current
    // How far the dragged slot is lifted.
    val lift = with(LocalDensity.current) { DragLift.toPx() }
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val pane = currentWindow.kind.wide
    Column(
        modifier = Modifier
            .defaultMinSize(
                minWidth = if (!pane) FridayDimens.touchTargetMin else Dp.Unspecified,
                minHeight = FridayDimens.touchTargetMin,
            )
            .then(if (target != null) Modifier.dockKeys(app, target, holder, rtl) else Modifier)
            .clickable(
                interactionSource = null,
                indication = fridayIndication(insetX = -FridaySpacing.s, insetY = -FridaySpacing.s),
                role = Role.Button,
                onClick = { onLaunch(app, holder.bounds ?: Rect()) },
            )
            .semantics(mergeDescendants = true) {
                contentDescription = description
                // A state description is given only when there is a restriction summary.
                if (restriction != null) stateDescription = restriction
            }
            .testTag(DockTags.app(app.label))
            .then(if (drag != null && target != null) Modifier.sortGesture(app, drag, target, holder, view, haptic) else Modifier)
            // The dragged slot follows the finger, lifted and scaled; the others shift aside.
            .then(
                if (drag != null && target != null) {
                    val slot = target.index
                    // drag.dx is read inside the layer block, so its changes update the layer
                    // without recomposing the slot.
                    Modifier.graphicsLayer {
                        if (drag.index == slot) {
                            // translationX is not mirrored by layout, so the sign turns the
                            // finger's offset around in RTL.
                            translationX = drag.dx.floatValue * drag.sign
                            translationY = -lift
                            scaleX = DRAG_SCALE
                            scaleY = DRAG_SCALE
                        } else {
                            // A slot with no entry in shifts stays in place.
                            translationX = (drag.shifts[slot] ?: 0f) * drag.sign
                        }
                    }
                } else {
                    Modifier
                },
            )
            .padding(top = HomeDimens.dockTouchPad, bottom = HomeDimens.dockTouchPad),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (pane) Alignment.CenterHorizontally else Alignment.Start,
    ) {
        Box(modifier = Modifier.then(if (textCap != null) CapWidth(textCap) else Modifier).height(nameHeight), contentAlignment = Alignment.CenterStart) {
            HomeText(
                app.label,
                FridayType.label,
                if (app.restriction?.blocked == true) palette.producer(ColorRole.Muted) else producer,
                modifier = Modifier.onGloballyPositioned {
                    holder.bounds = it.boundsInWindow().toAndroidRect()
                    holder.coordinates = it
                },
            )
        }
    }
}

private fun Modifier.dockKeys(
    app: DockApp,
    target: DragTarget,
    holder: BoundsHolder,
    rtl: Boolean,
): Modifier = this
    // A context click opens the same menu as a long press, anchored to the label.
    .contextClick { holder.coordinates?.takeIf { it.isAttached }?.let { target.sort.onLongPress(app, it) } }
    // Alt with a left or right arrow moves the slot; the key is consumed even when no move is possible.
    .onKeyEvent { event ->
        val left = event.key == Key.DirectionLeft
        // Any other key, or an arrow without Alt, is passed on.
        if (!event.isAltPressed || (!left && event.key != Key.DirectionRight)) return@onKeyEvent false
        // Only the key down moves the slot; the key up is still consumed.
        if (event.type == KeyEventType.KeyDown) {
            DockMath.keyMove(target.index, target.count, left, rtl)?.let { target.move(target.index, it) }
        }
        true
    }

/** A long press opens the slot's menu and, once the finger moves past the slop, drags the slot. */
private fun Modifier.sortGesture(
    app: DockApp,
    drag: DockDrag,
    target: DragTarget,
    holder: BoundsHolder,
    view: View,
    haptic: HapticFeedback,
): Modifier = pointerInput(app.key, target.index, target.sort) {
    awaitEachGesture {
        // The down is taken even when already consumed, so the long press still starts when
        // another handler, such as the click, has seen it.
        val down = awaitFirstDown(requireUnconsumed = false)
        val slop = viewConfiguration.touchSlop
        if (awaitLongPress(down, slop)) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            // Without attached coordinates, for example before the first layout, the menu is not
            // opened, but the drag can still follow.
            holder.coordinates?.takeIf { it.isAttached }?.let { target.sort.onLongPress(app, it) }
            // The same slop applies again: after the long press the finger must move past it
            // before the slot drags.
            followDrag(down, slop, drag, target, view)
        }
    }
}

/**
 * Follows the pointer that went [down] until it is lifted. Past [slop] the slot starts dragging; a
 * release drops it, and a cancel or an exception cancels the drag.
 */
internal suspend fun AwaitPointerEventScope.followDrag(
    down: PointerInputChange,
    slop: Float,
    drag: DockDrag,
    target: DragTarget,
    view: View,
) {
    var dragging = false
    try {
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id }
            // A lifted pointer drops the slot; a vanished pointer or a cancel event cancels the
            // drag.
            if (change == null || !change.pressed) {
                change?.consume()
                if (dragging) {
                    if (change != null && !event.isCancel()) drag.drop() else drag.cancel()
                }
                return
            }
            // Every change is consumed so other handlers treat the gesture as taken.
            change.consume()
            // Distance is measured from the first down, not from the last event.
            if (!dragging && (change.position - down.position).getDistance() > slop) {
                dragging = true
                // The sort is told before the drag starts, so it hears of the drag before any
                // move.
                target.sort.onDragStart()
                FridayHaptics.Threshold.perform(view)
                drag.start(target.index)
            }
            if (dragging) {
                // The offset passed is the total from the down, not a per-event delta.
                if (drag.moveTo(change.position.x - down.position.x)) {
                    FridayHaptics.Scrub.perform(view)
                }
            }
        }
    } catch (e: Throwable) {
        if (dragging) drag.cancel()
        throw e
    }
}

/** Whether the event ended in a cancel, or carries no motion event at all. */
private fun PointerEvent.isCancel(): Boolean {
    // A missing motion event counts as a cancel, so such a release cancels the drag rather than
    // dropping the slot.
    val action = motionEvent?.actionMasked
    return action == null || action == MotionEvent.ACTION_CANCEL
}

/**
 * True when the pointer that went [down] is still held, unconsumed and within [slop] after 480 ms.
 */
internal suspend fun AwaitPointerEventScope.awaitLongPress(down: PointerInputChange, slop: Float): Boolean {
    var ended = false
    // The scope's own withTimeoutOrNull returns null only on timeout; an early end of the loop
    // gives a non-null Unit.
    val timedOut = withTimeoutOrNull(480L) {
        while (!ended) {
            val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id }
            // A consumed change means another handler claimed the gesture, which ends the long
            // press.
            ended = change == null || !change.pressed || change.isConsumed ||
                (change.position - down.position).getDistance() > slop
        }
    } == null
    return timedOut && !ended
}

/**
 * toInt truncates, so a window bound of 10.7 px becomes 10.
 */
private fun androidx.compose.ui.geometry.Rect.toAndroidRect(): Rect =
    Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())

/** The trailing button that opens the app drawer, as tall as a slot. */
@Composable
private fun Chevron(onClick: () -> Unit) {
    val palette = FridayTheme.palette
    val description = stringResource(R.string.dock_all_apps)
    // The height matches a slot's label band plus its top and bottom touch padding.
    Box(
        modifier = Modifier
            .size(HomeDimens.chevronBox, nameBandHeight() + 2 * HomeDimens.dockTouchPad)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.CenterEnd,
    ) {
        Box(
            Modifier
                .size(HomeDimens.chevronWidth, HomeDimens.chevronHeight)
                .drawBehind {
                    // An upward chevron, its points given in dp.
                    val path = Path().apply {
                        // Points at (2, 8.2), (8, 2.2) and (14, 8.2) dp; multiplying by density
                        // gives pixels.
                        moveTo(density * CHEVRON_X0, density * CHEVRON_Y0)
                        lineTo(density * CHEVRON_X1, density * CHEVRON_Y1)
                        lineTo(density * CHEVRON_X2, density * CHEVRON_Y0)
                    }
                    drawPath(
                        path,
                        palette.color(ColorRole.Muted),
                        style = Stroke(
                            width = ChevronStroke.toPx(),
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round,
                        ),
                    )
                },
        )
    }
}

private const val CHEVRON_X0 = 2f

private const val CHEVRON_X1 = 8f

private const val CHEVRON_X2 = 14f

private const val CHEVRON_Y0 = 8.2f

private const val CHEVRON_Y1 = 2.2f

/** The dragged slot's scale. */
private const val DRAG_SCALE = 1.08f

private const val SETTLE_MS = 140

private const val MAKE_ROOM_MS = 160

/** Above this font scale a compact dock wraps. */
private const val LARGE_TEXT_SCALE = 1.3f

/** The spacing the wide arrangement measures with. */
private val DockGapMin = 16.dp

private val ChevronStroke = 2.dp

/** How far the dragged slot is lifted. */
private val DragLift = 6.dp
