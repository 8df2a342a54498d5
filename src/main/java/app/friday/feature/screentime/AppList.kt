package app.friday.feature.screentime

import android.animation.ValueAnimator
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridaySpacing
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import app.friday.core.designsystem.components.ListRow
import app.friday.core.designsystem.components.TearOffBreak
import app.friday.core.designsystem.components.UsageBar
import app.friday.core.designsystem.currentWindow
import kotlin.math.max

/**
 * The apps list: the used apps, then, if there are any, a tear-off break
 * followed by the unused apps.
 */
@Composable
internal fun AppList(
    ui: ScreenTimeUi,
    listState: LazyListState,
    onToggleRow: (String) -> Unit,
    endInset: Dp,
    nestedScroll: NestedScrollConnection,
    modifier: Modifier = Modifier,
    onBlock: (String) -> Unit = {},
) {
    // Wide windows leave out the category disc on the break.
    val wide = currentWindow.kind.wide
    LazyColumn(
        modifier = modifier.nestedScroll(nestedScroll),
        state = listState,
        contentPadding = PaddingValues(bottom = endInset),
    ) {
        items(
            items = ui.used,
            key = { "row:${it.key}" },
            contentType = { "row" },
        ) { row ->
            AppCard(row = row, onClick = { onToggleRow(row.key) }, onBlock = { onBlock(row.key) })
        }
        if (ui.unused.isNotEmpty()) {
            // Row keys all carry the "row:" prefix, so "break" cannot collide with them. A key
            // present in both used and unused would repeat, and LazyColumn rejects repeated keys.
            item(key = "break", contentType = "break") {
                TearOffBreak(
                    label = ui.unusedLabel,
                    modifier = Modifier.padding(end = TimeToEdge),
                    count = ui.unused.size.toString(),
                    edgeInset = FridayDimens.rowInsetFromHillEdge + TimeToEdge,
                    notches = !wide,
                )
            }
            items(
                items = ui.unused,
                key = { "row:${it.key}" },
                contentType = { "row" },
            ) { row ->
                AppCard(row = row, onClick = { onToggleRow(row.key) }, onBlock = { onBlock(row.key) })
            }
        }
    }
}

/**
 * One app as it lives in the list: a tappable row, and, when this is the open
 * card, the detail drawer right under it.
 */
@Composable
private fun AppCard(
    row: AppRowUi,
    onClick: () -> Unit,
    onBlock: () -> Unit,
) {
    val palette = FridayTheme.palette
    // The card's surface fades in and out so closing / opening never reads as a
    // snap. The drawer below is animated by `animateContentSize` on the column.
    val openBackground by
        animateFloatAsState(
            targetValue = if (row.expanded) 1f else 0f,
            animationSpec = tween(durationMillis = OPEN_BG_MS),
            label = "open",
        )
    Column(
        modifier =
            Modifier
                .padding(bottom = FridaySpacing.xs)
                .clip(RoundedCornerShape(RowRadius))
                .drawBehind { drawRect(palette.color(ColorRole.Body, openBackground * OPEN_BACKGROUND_ALPHA)) }
                .animateContentSize(
                    animationSpec =
                        tween(
                            durationMillis = if (ValueAnimator.areAnimatorsEnabled()) OPEN_BG_MS else 0,
                            easing = foldEase,
                        ),
                ),
    ) {
        AppRow(row = row, onClick = onClick, onBlock = onBlock)
        // A row with no detail is closed and shows only its row.
        row.detail?.let { AppDetail(it) }
    }
}

@Composable
private fun AppRow(
    row: AppRowUi,
    onClick: () -> Unit,
    onBlock: () -> Unit,
) {
    val palette = FridayTheme.palette
    // The usage bar fills or empties to the new share, eased rather than snapped.
    val fraction by
        animateFloatAsState(
            targetValue = row.fraction,
            animationSpec = tween(durationMillis = BAR_MS, easing = foldEase),
            label = "fraction",
        )
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the semantics block.
    val expandedDescription = stringResource(R.string.st_row_expanded)
    val collapsedDescription = stringResource(R.string.st_row_collapsed)
    val modifier =
        Modifier
            .testTag("appRow")
            .semantics {
                contentDescription = row.description
                stateDescription = if (row.expanded) expandedDescription else collapsedDescription
            }
    ListRow(
        title = row.name,
        onClick = onClick,
        modifier = modifier,
        meta = row.time,
        titleStyle = FridayType.bodyStrong,
        metaStyle = FridayType.bodySmallTabular,
        contentPadding = PaddingValues(horizontal = RowPadX, vertical = RowPadY),
        muted = row.locked,
        trailing = {
            if (row.blockable) {
                // The block button: a padlock stroked on the canvas, ink when
                // blocked and muted otherwise, announced as its own button.
                Box(
                    modifier =
                        Modifier
                            .size(LockSlot)
                            .clip(CircleShape)
                            .clickable(role = Role.Button, onClick = onBlock)
                            .semantics {
                                contentDescription = row.blockDescription
                            }
                            .drawBehind {
                                // The colour is read at draw time from the current blocked flag.
                                val ink = palette.color(if (row.blocked) ColorRole.Ink else ColorRole.Muted)
                                val side = LockGlyph.toPx()
                                // This offset centres the glyph square in the slot: (slot − side)
                                // / 2 on each axis.
                                translate((size.width - side) / 2f, (size.height - side) / 2f) {
                                    drawPadlock(ink, blocked = row.blocked, side = side, strokeWidth = LockStroke.toPx())
                                }
                            },
                )
            } else {
                // Not blockable: reserve the column without drawing it, so the
                // rows still align.
                Spacer(Modifier.size(LockSlot))
            }
        },
        below = {
            row.status?.let { status ->
                val role = if (row.limitWarning && !row.locked) ColorRole.Warn else ColorRole.Muted
                BasicText(
                    text = status,
                    style = FridayType.bodySmallTabular.copy(color = palette.color(role)),
                )
            }
            // Space the bar a little off the text above it.
            Spacer(Modifier.height(BarGap))
            if (fraction > 0f) {
                UsageBar(
                    fraction = { fraction },
                    modifier = Modifier.testTag("usageBar"),
                    muted = row.locked,
                )
            } else {
                // A zero share draws no bar, but this spacer keeps the row as tall as rows that
                // have one.
                Spacer(Modifier.height(BarHeight))
            }
        },
    )
}

/** The card's detail: captions above the strip, its axis, facts, and a note. */
@Composable
private fun AppDetail(detail: DetailUi) {
    val palette = FridayTheme.palette
    // Color producers for the muted and ink text, kept per palette.
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val ink = remember(palette) { palette.producer(ColorRole.Ink) }
    // Fades the detail in once when it first appears.
    val enter = remember { Animatable(0f) }
    // This runs once per entry into composition. AppDetail leaves composition whenever the card's
    // detail becomes null, so each reopening fades in again from 0.
    LaunchedEffect(Unit) { enter.animateTo(1f, tween(OPEN_BG_MS, easing = foldEase)) }
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .graphicsLayer { alpha = enter.value }
                .padding(start = RowPadX, top = 12.dp, end = RowPadX, bottom = 16.dp),
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            StText(detail.caption, FridayType.caption, muted)
            StText(detail.captionEnd, FridayType.caption, muted)
        }
        Spacer(Modifier.height(8.dp))
        Strip(detail)
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            // SpaceBetween puts the first axis label flush left and the last flush right.
            detail.axis.forEach { StText(it, FridayType.captionTabular, muted) }
        }
        // Four facts per row; at large font scales two.
        val factsPerRow = if (LocalDensity.current.fontScale > 1.3f) 2 else 4
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The last chunk may be shorter, and its cells still split that row's full width. Six
            // facts at four per row give a row of 4, then two cells of half width each.
            detail.facts.chunked(factsPerRow).forEach { cells ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    cells.forEach { fact ->
                        // Equal-width cells; value and label take up to two lines each.
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            StText(fact.value, FridayType.titleSmallTabular, ink, maxLines = 2)
                            StText(fact.label, FridayType.caption, muted, maxLines = 2)
                        }
                    }
                }
            }
        }
        // Optional note under the facts, in ink, never cut off.
        detail.note?.let { StText(it, FridayType.label, ink, Modifier.padding(top = 12.dp), maxLines = Int.MAX_VALUE) }
    }
}

/** The detail's usage strip: one bar per segment, growing in with a stagger. */
@Composable
private fun Strip(detail: DetailUi) {
    val bars = detail.strip
    val palette = FridayTheme.palette
    val grow = remember { Animatable(0f) }
    // The grow runs long enough for the last of 24 segments: 500 + 12 × 24 = 788 ms. Bar 23 starts
    // at 276 ms, so it reaches (788 − 276) / 500, clamped to 1, and ends at full height.
    val totalMs = STRIP_GROW_MS + STRIP_STAGGER_MS * STRIP_HOURS
    // Replays the grow whenever the detail changes.
    LaunchedEffect(detail) {
        // Snapping back first makes a new detail restart the grow from zero instead of continuing
        // from where the cancelled run stopped.
        grow.snapTo(0f)
        grow.animateTo(1f, tween(totalMs, easing = LinearEasing))
    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(StripHeight)
            .drawBehind {
                // An empty strip draws nothing, and this keeps the division by bars.size below
                // from running with zero.
                if (bars.isEmpty()) return@drawBehind
                val gap = StripGap.toPx()
                // n bars share the width left after n − 1 gaps. For example, 300 px wide, 24 bars
                // and 4 px gaps give (300 − 92) / 24 ≈ 8.67 px each.
                val barWidth = (size.width - (bars.size - 1) * gap) / bars.size
                val elapsed = grow.value * totalMs
                bars.forEachIndexed { i, bar ->
                    // Each bar's own clock starts `STRIP_STAGGER_MS` later per segment.
                    val t = ((elapsed - i * STRIP_STAGGER_MS) / STRIP_GROW_MS.toFloat()).coerceIn(0f, 1f)
                    val eased = foldEase.transform(t)
                    // Bars grow from `STRIP_FROM` of their height rather than from zero.
                    val scale = (1f - STRIP_FROM) * eased + STRIP_FROM
                    // Non-empty bars never drop under StripMinBar, so a share of 0.05 (1.8 dp of
                    // 36 dp) still shows as 4 dp. Empty ones get the 2 dp stub.
                    val full = if (bar.empty) StripEmptyBar.toPx() else max(StripMinBar.toPx(), bar.fraction * StripHeight.toPx())
                    val barHeight = full * scale
                    val left = i * (barWidth + gap)
                    val radius = CornerRadius(StripRadius.toPx())
                    // Empty segments draw as a faint stub that fades in with the rest.
                    drawRoundRect(
                        color = if (bar.empty) palette.color(ColorRole.Ink, EMPTY_BAR_ALPHA * eased) else palette.color(ColorRole.Ink, eased),
                        topLeft = Offset(left, size.height - barHeight),
                        size = Size(barWidth, barHeight),
                        cornerRadius = radius,
                    )
                    // "now" gets a ring around its bar.
                    if (bar.now) {
                        // The ring strokes the same rectangle as the fill, drawn on top of it. The
                        // stroke is centred on the edge, so half of it lies outside the bar.
                        drawRoundRect(
                            color = palette.color(ColorRole.Deep),
                            topLeft = Offset(left, size.height - barHeight),
                            size = Size(barWidth, barHeight),
                            cornerRadius = radius,
                            style = Stroke(width = NowRingWidth.toPx()),
                        )
                    }
                    // On an hourly strip, a rule at the bottom marks each scheduled hour.
                    if (bars.size == STRIP_HOURS && i in detail.scheduledHours) {
                        drawRect(
                            color = palette.color(ColorRole.Deep),
                            topLeft = Offset(left, size.height - 3.dp.toPx()),
                            size = Size(barWidth, 3.dp.toPx()),
                        )
                    }
                }
            },
    )
}

/** The padlock drawn into the row's trailing column: body + shackle, open or shut. */
private fun DrawScope.drawPadlock(
    ink: Color,
    blocked: Boolean,
    side: Float,
    strokeWidth: Float,
) {
    val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
    // In units of side, the body spans x 0.15–0.85 and y 0.45–0.9. The shackle's oval spans x
    // 0.3–0.7 and y 0.1–0.8, centred at y 0.45 where the body begins.
    val body = side * 0.45f
    val inset = side * 0.15f
    // The body, a rounded rectangle in the lower half of the box.
    drawRoundRect(
        color = ink,
        topLeft = Offset(inset, side * 0.45f),
        size = Size(side * 0.7f, body),
        cornerRadius = CornerRadius(side * 0.12f),
        style = stroke,
    )
    // The shackle: a full half arc when blocked, a shorter one when open.
    val sweep = if (blocked) 180f else 140f
    // Starting at 180° (the left) and sweeping clockwise over the top, a full 180° lands the right
    // leg on the body. At 140° that leg stops short and lifts away, so the lock reads as open.
    drawArc(
        color = ink,
        startAngle = 180f,
        sweepAngle = sweep,
        useCenter = false,
        topLeft = Offset(side * 0.3f, side * 0.1f),
        size = Size(side * 0.4f, side * 0.7f),
        style = stroke,
    )
}

private val RowRadius = 12.dp
private val RowPadX = FridayDimens.rowPaddingX
private val RowPadY = FridaySpacing.xs
private val BarGap = FridaySpacing.xs
private val BarHeight = FridayDimens.usageBarHeight

// The row's trailing slot for the padlock: one minimum touch target wide.
private val LockSlot = FridayDimens.touchTargetMin
/**
 * The break's end padding equals the padlock column plus the row gap. The same amount is added to
 * its dash inset.
 */
private val TimeToEdge = LockSlot + FridayDimens.listRowGap
private val LockGlyph = 20.dp
private val LockStroke = 1.5.dp

// The detail's usage strip.
private val StripHeight = 36.dp
private val StripMinBar = 4.dp
private val StripEmptyBar = 2.dp
private val StripGap = 2.dp
private val StripRadius = 2.dp

private const val BAR_MS = 800
private const val OPEN_BG_MS = 350

// The strip's grow-in: each bar grows over `STRIP_GROW_MS`, one segment
// `STRIP_STAGGER_MS` after the other, starting at `STRIP_FROM` of its height.
private const val STRIP_GROW_MS = 500
private const val STRIP_STAGGER_MS = 12
private const val STRIP_FROM = 0.1f
/**
 * This also sets the strip's total grow time, whatever the segment count.
 */
private const val STRIP_HOURS = 24

// Width of the ring around the current segment.
private val NowRingWidth = 1.5.dp

// Alpha of the stub drawn for an empty segment.
private const val EMPTY_BAR_ALPHA = 0.14f

// Alpha of the open card's background.
private const val OPEN_BACKGROUND_ALPHA = 0.24f
