package app.friday.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.friday.core.config.ColorRole
import app.friday.core.data.work.Tick
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.MetaLine
import app.friday.core.designsystem.components.MetaLineState
import app.friday.core.designsystem.components.PrimaryButton
import app.friday.core.designsystem.components.TextAction

private const val FULL_CIRCLE = 360f
private const val START_ANGLE = -90f
private const val TRACK_ALPHA = 0.14f

/**
 * The room at the top of the home screen: the clock and the screen-time tile in one row, and
 * beneath them the meta line, the agent's words and the optional actions (or a [prompt] in their
 * place), all children of [RoomStack]. The words' column fades and rises with [fade].
 */
@Composable
fun Room(
    lead: String,
    speech: SpeechLine,
    lineKey: LineKey,
    playback: SpeechPlayback,
    reducedMotion: Boolean,
    primaryAction: String?,
    secondaryAction: String?,
    screenMinutes: Int,
    screenSetUp: Boolean,
    budgetMinutes: Int,
    hotMinutes: Int,
    clock: () -> Tick,
    use24Hour: Boolean,
    metaState: MetaLineState,
    metrics: RoomMetrics,
    topPadding: Dp,
    fade: () -> Float,
    onOpenScreenTime: () -> Unit,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onRefTap: () -> Unit,
    modifier: Modifier = Modifier,
    tileModifier: Modifier = Modifier,
    // Replaces the tile's caption when set. Null keeps the real reading.
    lockedNote: String? = null,
    speechReveal: Boolean = true,
    actionsMaxWidth: Dp = FridayDimens.actionsMaxWidth,
    // Tints the budget ring; null keeps the live warn/ink colouring.
    ring: RingColors? = null,
    cutouts: RoomTop.Cutouts = RoomTop.Cutouts(),
    side: Dp = HomeDimens.roomSide,
    // Caps the width of the words' column; unspecified leaves it unbounded.
    lineMaxWidth: Dp = Dp.Unspecified,
    // Places the clock row after the content in drawing order, so it draws over it.
    tileLast: Boolean = false,
    // Shown in place of the agent's words and actions while set (the lock prompt).
    prompt: (@Composable () -> Unit)? = null,
) {
    HomeProbe("Room")
    // The bottom padding is left at 0 so that the stack's remaining height reaches the words'
    // column.
    val roomModifier =
        modifier
            .fillMaxWidth()
            // Padding only: the sides, the inset as its top, 0 bottom.
            .padding(start = side, top = topPadding, end = side)
    RoomStack(tileLast, roomModifier) {
        ClockRow(metrics, topPadding, cutouts, side) {
            ClockBlock(clock = clock, use24Hour = use24Hour)
            ScreenTimeTile(
                minutes = screenMinutes,
                setUp = screenSetUp,
                budgetMinutes = budgetMinutes,
                hotMinutes = hotMinutes,
                onClick = onOpenScreenTime,
                modifier = tileModifier,
                lockedNote = lockedNote,
                ring = ring,
            )
        }
        Column(
            // The fade is read inside the layer block, so the rise tracks the live value at draw
            // time without recomposing.
            modifier =
                Modifier
                    .then(if (lineMaxWidth == Dp.Unspecified) Modifier else Modifier.widthIn(max = lineMaxWidth))
                    .graphicsLayer {
                        // At f = 0 the column is fully shown in place. At f = 1 it is invisible
                        // and raised by the full fadeShift.
                        val f = fade()
                        alpha = 1f - f
                        translationY = -HomeDimens.fadeShift.toPx() * f
                    },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MetaLine(lead, Modifier.padding(top = HomeDimens.metaTop), metaState)
            prompt?.invoke()
            if (prompt == null) SpeechText(
                speech,
                lineKey,
                playback,
                reducedMotion,
                onRefTap,
                Modifier.padding(top = HomeDimens.speechTop),
                speechReveal,
            )
            // The row exists only when there is at least one action, so no top padding is left
            // behind when both are null.
            if (prompt == null && (primaryAction != null || secondaryAction != null)) {
                FlowRow(
                    modifier = Modifier.padding(top = HomeDimens.actionsTop).widthIn(max = actionsMaxWidth),
                    horizontalArrangement = Arrangement.spacedBy(HomeDimens.actionsGapX),
                    verticalArrangement = Arrangement.spacedBy(HomeDimens.actionsGapY),
                    itemVerticalAlignment = Alignment.CenterVertically,
                ) {
                    primaryAction?.let {
                        PrimaryButton(
                            text = it,
                            onClick = onPrimary,
                            compact = true,
                            paddingX = HomeDimens.actionPaddingX,
                        )
                    }
                    secondaryAction?.let { TextAction(text = it, onClick = onSecondary) }
                }
            }
        }
    }
}

/**
 * Stacks the first child above the second. The first is measured with loose constraints and takes
 * its natural height; the second gets only the height that is left below it when the stack is
 * bounded, and its natural height otherwise.
 *
 * [tileLast] keeps the same positions but places the first child after the second, so it draws on
 * top of it.
 */
@Composable
private fun RoomStack(
    tileLast: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Rebuilt only when tileLast changes; the policy reads nothing else from composition.
    val measurePolicy = remember(tileLast) {
        MeasurePolicy { measurables, constraints ->
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            // The first child is required; only the second is optional.
            val top = measurables[0].measure(looseConstraints)
            // The body gets what is left under the top child, never negative. Example: max height
            // 800 and a top of 300 leave 500. A top taller than the bound leaves 0.
            val bodyMaxHeight =
                if (looseConstraints.hasBoundedHeight) {
                    (looseConstraints.maxHeight - top.height).coerceAtLeast(0)
                } else {
                    Constraints.Infinity
                }
            val body = measurables.getOrNull(1)?.measure(looseConstraints.copy(maxHeight = bodyMaxHeight))
            // Honour the incoming constraints: an open maximum sizes to the content, a bounded one
            // is clamped to it.
            val width =
                maxOf(top.width, body?.width ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
            val height =
                (top.height + (body?.height ?: 0)).coerceIn(constraints.minHeight, constraints.maxHeight)
            layout(width, height) {
                // The body always sits below the top child; only the placement order changes.
                if (tileLast) body?.placeRelative(0, top.height)
                top.placeRelative(0, 0)
                if (!tileLast) body?.placeRelative(0, top.height)
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}

/**
 * The clock and the screen-time tile in one row: the clock at the start edge, the tile at the end
 * edge. When their natural widths don't fit side by side, the tile stacks below the clock at the
 * start edge instead.
 *
 * When there are cutouts, the whole row is shifted down by [ClockRowMath.shift] so its items clear
 * them, and the resulting height is reported to [metrics].
 */
@Composable
private fun ClockRow(
    metrics: RoomMetrics,
    topPadding: Dp,
    cutouts: RoomTop.Cutouts,
    roomSide: Dp,
    content: @Composable () -> Unit,
) {
    // Rebuilt when any input to the shift changes, so a new cutout set or padding re-runs the
    // avoidance.
    val measurePolicy = remember(metrics, cutouts, topPadding, roomSide) {
        MeasurePolicy { measurables, constraints ->
            val width = constraints.maxWidth
            val childConstraints = Constraints(maxWidth = width)
            val placeables = measurables.map { it.measure(childConstraints) }
            // The row expects exactly two children, the clock then the tile; a missing second
            // child fails here.
            val lead = placeables[0]
            val tile = placeables[1]
            // Both children are measured with only a width cap, so this compares natural widths.
            // Example: width 360, clock 200, tile 150 fits, and the tile's x becomes 210. A tile
            // of 170 does not fit, and it drops below the clock at x 0.
            val fits = lead.width + tile.width <= width
            val tileX = if (fits) width - tile.width else 0
            // In the stacked case the gap FridaySpacing.m sits between the clock and the tile and
            // counts toward the row height.
            val tileY = if (fits) 0 else lead.height + FridaySpacing.m.roundToPx()
            val rowHeight = if (fits) maxOf(lead.height, tile.height) else tileY + tile.height
            val shift =
                if (cutouts.all.isEmpty()) {
                    0
                } else {
                    val left = roomSide.toPx()
                    val descent = topPadding.toPx()
                    val rtl = layoutDirection == LayoutDirection.Rtl
                    // In RTL, placeRelative mirrors x, so a child at start offset x and width w
                    // sits at width - x - w from the left. Adding the room's side and top padding
                    // turns row positions into the room's own coordinates, where the cutouts are
                    // given. Example: width 300, x 0, w 120 in RTL puts the child at 180 + side.
                    fun part(x: Int, w: Int, y: Int): ClockRowMath.Part {
                        // Work screen-left in both directions, so the span matches the cutouts
                        // whichever way the text runs.
                        val contentStart = (if (rtl) width - x - w else x).toFloat()
                        return ClockRowMath.Part(
                            (contentStart + left).toDp().value,
                            (contentStart + w + left).toDp().value,
                            (y + descent).toDp().value,
                        )
                    }
                    val parts =
                        listOf(
                            part(0, lead.width, 0),
                            part(tileX, tile.width, tileY),
                        )
                    // ClockRowMath.shift answers in dp; it is rounded to whole pixels here so the
                    // layout height and the placements agree.
                    ClockRowMath.shift(parts, cutouts.all).dp.roundToPx()
                }
            // The shift adds to the reported height as well as moving the children, so content
            // below the row is pushed down by the same amount.
            val height = rowHeight + shift
            // Written during measurement, so a reader sees this pass's height only after this
            // layout runs. It includes the cutout shift.
            metrics.clockRowHeightPx = height
            layout(width, height) {
                lead.placeRelative(0, shift)
                tile.placeRelative(tileX, tileY + shift)
            }
        }
    }
    Layout(
        content = content,
        modifier = Modifier.fillMaxWidth(),
        measurePolicy = measurePolicy,
    )
}

@Composable
private fun ClockBlock(
    clock: () -> Tick,
    use24Hour: Boolean,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val timeColor = remember(palette) { palette.producer(ColorRole.Ink) }
    val dateColor = remember(palette) { palette.producer(ColorRole.Muted) }
    // The time, then its date below it, at the start edge.
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ClockTime(clock, use24Hour, timeColor)
        ClockDate(clock, dateColor, Modifier.padding(top = HomeDimens.dateGap))
    }
}

@Composable
private fun ClockTime(
    clock: () -> Tick,
    use24Hour: Boolean,
    color: ColorProducer,
) {
    // The clock is read during composition, so each new tick recomposes the time.
    val tick = clock()
    val parts = clockParts(tick.instant, tick.zone, use24Hour)
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // The line box fixes the time's height to the display line height, so the date below it
        // keeps its place when glyph heights vary.
        HomeText(
            text = parts.time,
            style = FridayType.display,
            color = color,
            modifier = Modifier.alignByBaseline().lineBox(FridayType.display.lineHeight),
        )
        // The day period, when there is one, sits small beside the time on its baseline.
        parts.period?.let {
            HomeText(
                text = it,
                style = PeriodStyle,
                color = color,
                modifier = Modifier.alignByBaseline().padding(start = PeriodGap),
            )
        }
    }
}

@Composable
private fun ClockDate(
    clock: () -> Tick,
    color: ColorProducer,
    modifier: Modifier = Modifier,
) {
    val tick = clock()
    // The date is formatted again only for a new tick, not on every recomposition.
    val date = remember(tick) { clockDate(tick.instant, tick.zone) }
    HomeText(text = date, style = DateStyle, color = color, modifier = modifier, maxLines = 2)
}

private val DateLineHeight = 20.25.sp

private val DateStyle =
    FridayType.bodySmall.copy(
        lineHeight = DateLineHeight,
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.None,
        ),
    )

private val PeriodStyle: TextStyle
    get() = FridayType.titleSmall

private val PeriodGap = FridaySpacing.xs

/**
 * The screen-time tile: a ring that fills toward the daily budget (warn-coloured from [hotMinutes]
 * on), the figure, a caption, and a rounded tile behind them. The whole tile is one button that
 * calls [onClick], described to accessibility services by a single summary.
 */
@Composable
private fun ScreenTimeTile(
    minutes: Int,
    setUp: Boolean,
    budgetMinutes: Int,
    hotMinutes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    lockedNote: String? = null,
    ring: RingColors? = null,
) {
    HomeProbe("ScreenTimeTile")
    val palette = FridayTheme.palette
    val valueColor = remember(palette) { palette.producer(ColorRole.Ink) }
    val labelColor = remember(palette) { palette.producer(ColorRole.Muted) }
    // While not set up, the set-up label takes the figure's place and is what the description
    // reports.
    val value = if (setUp) stringResource(R.string.screen_time_set_up) else formatScreenTime(minutes)
    // The locked note replaces only the caption. The figure and the accessibility summary still
    // give the real reading.
    val note = lockedNote ?: stringResource(if (setUp) R.string.screen_time_set_up_note else R.string.screen_time_note)
    // A single summary replaces the merged texts, so the caption or locked note is not read out.
    val a11ySummary =
        if (setUp) {
            stringResource(R.string.screen_time_set_up_description)
        } else {
            stringResource(R.string.screen_time_description, value)
        }
    // Warm colouring depends on hotMinutes alone, not on the budget, so it can start before or
    // after the ring is full. It is never warm while not set up.
    val hot = !setUp && minutes >= hotMinutes
    // Share of the budget, capped at full; zero while not set up or without a budget.
    val fraction =
        if (setUp || budgetMinutes <= 0) 0f else (minutes.toFloat() / budgetMinutes).coerceIn(0f, 1f)
    val tileModifier =
        Modifier
            .padding(top = HomeDimens.tileTop)
            .then(modifier)
            // The tile background, read from the palette at draw time so a theme change
            // recolours it.
            .drawBehind { drawRoundRect(color = palette.color(ColorRole.Tile), cornerRadius = CornerRadius(HomeDimens.tileRadius.toPx())) }
            .clickable(role = Role.Button, onClick = onClick)
            .padding(
                start = HomeDimens.tilePadStart,
                top = HomeDimens.tilePadVertical,
                end = HomeDimens.tilePadEnd,
                bottom = HomeDimens.tilePadVertical,
            )
            .semantics(mergeDescendants = true) { contentDescription = a11ySummary }
    Row(
        modifier = tileModifier,
        horizontalArrangement = Arrangement.spacedBy(HomeDimens.tileGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The ring: a full faint track, and the filled share as an arc from 12 o'clock clockwise.
        Spacer(
            modifier =
                Modifier.size(HomeDimens.ringSize).drawBehind {
                    val stroke = HomeDimens.ringStroke.toPx()
                    val rx = HomeDimens.ringRadius.toPx()
                    // The arc's bounding square is centred in the spacer so it lines up with the
                    // circle, which drawCircle centres by default.
                    val cx = size.width / 2f - rx
                    val cy = size.height / 2f - rx
                    val topLeft = Offset(cx, cy)
                    val arcSize = Size(rx * 2, rx * 2)
                    val track =
                        ring?.let { it.ring.copy(alpha = it.trackAlpha) } ?: palette.color(ColorRole.Ink, TRACK_ALPHA)
                    drawCircle(color = track, radius = rx, style = Stroke(width = stroke))
                    // Nothing is drawn on top of the track at zero, so the round cap doesn't leave
                    // a dot at 12 o'clock.
                    if (fraction > 0f) {
                        // The warn colour wins over a custom ring tint, so a tinted ring still
                        // signals the hot state.
                        val fill = if (hot) palette.color(ColorRole.Warn) else ring?.ring ?: palette.color(ColorRole.Ink)
                        drawArc(
                            color = fill,
                            startAngle = START_ANGLE,
                            sweepAngle = fraction * FULL_CIRCLE,
                            useCenter = false,
                            topLeft = topLeft,
                            size = arcSize,
                            style = Stroke(width = stroke, cap = StrokeCap.Round),
                        )
                    }
                },
        )
        Column {
            HomeText(text = value, style = FridayType.titleSmallTabular, color = valueColor)
            HomeText(text = note, style = FridayType.caption, color = labelColor)
        }
    }
}
