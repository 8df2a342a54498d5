/*
 * Draws three progress pictures for goal cards on Compose canvases: a row of bars over a ground
 * line, a ruler scale with an ink fill and an optional pace marker, and a 14-day stamp row whose
 * last cell can be tapped. Each picture builds its paths, strokes and text layouts in
 * drawWithCache and only paints in onDrawBehind, so per-frame drawing reuses them. The pure
 * helpers rulerSteps, rulerTicks and markHeight choose the scale grid and bar heights
 * deterministically, and ruler labels and the pace mark are measured and clamped against the drawn
 * width. Today's stamp owns its tap, an armed flag and three Animatables that play a landing
 * sequence only after a tap leads to the stamped state.
 */
package app.friday.feature.goals

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import app.friday.core.designsystem.FridayDimens
import app.friday.core.designsystem.FridayHaptics
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Divisor that turns each MarkHeights entry into a fraction of the bar area: 24 / 30 gives 0.8.
 */
private const val MARK_FULL = 30f

/**
 * Starting alpha of the impact splash ring; it falls linearly to 0 as the splash progresses.
 */
private const val SPLASH_ALPHA = 0.8f

private const val SPLASH_MS = 420

/**
 * Radius multiplier the splash ring reaches at its end, relative to half the cell's smaller side.
 */
private const val SPLASH_TO_SCALE = 2.1f

private const val STAMP_FADE_MS = 80

/**
 * Start pose of the landing stamp, interpolated to 0° and 1x by the landing progress.
 */
private const val STAMP_FROM_DEGREES = -18f

private const val STAMP_FROM_SCALE = 1.8f

/**
 * Set on today's cell in both its open and stamped states.
 */
const val STAMP_RING_TAG = "goals-stamp-ring"

/**
 * Set on the tap node, which exists only while today is open and a stamp callback is supplied.
 */
const val STAMP_TAG = "goals-stamp"

/**
 * These sizes are converted to pixels inside draw or layout scopes, so they follow the current
 * density.
 */
private val MarksHeight = 32.dp
private val MarkGap = 4.dp
private val MarkMaxWidth = 28.dp
private val MarkTopRadius = 3.dp
private val MarkFootRadius = 1.dp
private val GroundGap = 1.dp
private val GroundHeight = 2.dp
private val PencilWidth = 1.4.dp
private val RulerBody = 12.dp
private val RulerInk = 8.dp
private val RulerInkRadius = 2.dp
private val MinorTick = 6.dp
/**
 * The pace row is at least this tall so the PaceHeight triangle, drawn upwards from the row's
 * bottom, fits above the ruler body.
 */
private val PaceRowMin = 10.dp
private val PaceHalfWidth = 6.dp
private val PaceHeight = 10.dp
private val PaceStroke = 1.4.dp
private val PaceLabelGap = 4.dp
private val LabelGap = 4.dp
private val EndLabelGap = 6.dp
private val PaceDashOn = 2.dp
private val PaceDashOff = 1.6.dp
private val StampGap = 5.dp
private val TodayRing = 1.6.dp
private val SplashRing = 2.dp
/**
 * A near-zero dash that the round caps in missedStroke turn into a dot.
 */
private val DotOn = 0.1.dp
private val DotOff = 3.dp
private val DashOn = 3.dp
private val DashOff = 2.4.dp

@Composable
fun MarksPicture(marks: CardVisual.Marks, inks: PictureInks, modifier: Modifier = Modifier) {
    val total = marks.total
    // Without marks only the ground line remains, so the picture shrinks to its 2dp height.
    val height = if (total > 0) MarksHeight + GroundGap + GroundHeight else GroundHeight
    Spacer(
        modifier
            .fillMaxWidth()
            .height(height)
            .drawWithCache {
                val barAreaHeight = if (total > 0) MarksHeight.toPx() else 0f
                val struck = Path()
                val outlined = Path()
                if (total > 0) {
                    val gap = MarkGap.toPx()
                    // Bars share the width left after the gaps, capped at MarkMaxWidth; e.g. 300px
                    // wide, 4px gaps and 10 marks give (300 - 36) / 10 = 26.4px, below a 28px cap,
                    // and any leftover space stays empty on the right.
                    val width = minOf(MarkMaxWidth.toPx(), (size.width - gap * (total - 1)) / total)
                    // Outlined bars shrink by half the pencil width on every side because a stroke
                    // straddles its path; this keeps the outline inside the same box a filled bar
                    // would occupy.
                    val pencilInset = PencilWidth.toPx() / 2f
                    for (index in 0 until total) {
                        // Bars stand on the bottom of the bar area; index 0 is 24/30 of it, so
                        // with a 32px area its top is at 6.4px.
                        val barTop = barAreaHeight - markHeight(index) * barAreaHeight
                        val left = index * (width + gap)
                        // The first `done` bars are filled; a done count at or above total fills
                        // every bar.
                        if (index < marks.done) {
                            addMark(struck, this, left, barTop, left + width, barAreaHeight)
                        } else {
                            addMark(
                                outlined,
                                this,
                                left + pencilInset,
                                barTop + pencilInset,
                                left + width - pencilInset,
                                barAreaHeight - pencilInset,
                            )
                        }
                    }
                }
                val outlineStroke = Stroke(width = PencilWidth.toPx())
                val groundHeight = GroundHeight.toPx()
                // The ground sits GroundGap below the bars, or at the very top when there are
                // none.
                val groundTop = if (total > 0) barAreaHeight + GroundGap.toPx() else 0f
                // Filled bars paint first, then the outlines, then the ground bar with fully
                // rounded ends.
                onDrawBehind {
                    drawPath(struck, inks.mark)
                    drawPath(outlined, inks.pencil, style = outlineStroke)
                    drawRoundRect(
                        color = inks.ink,
                        topLeft = Offset(0f, groundTop),
                        size = Size(size.width, groundHeight),
                        cornerRadius = CornerRadius(groundHeight / 2f),
                    )
                }
            },
    )
}

/** A rectangle with rounded top corners and slightly rounded foot corners. */
private fun addMark(
    path: Path,
    scope: CacheDrawScope,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
) {
    // Radii use the cache scope's density; the round rect is appended, so one path collects all
    // bars of the same kind.
    val arm = CornerRadius(with(scope) { MarkTopRadius.toPx() })
    val bottomArm = CornerRadius(with(scope) { MarkFootRadius.toPx() })
    path.addRoundRect(
        RoundRect(
            left = left,
            top = top,
            right = right,
            bottom = bottom,
            topLeftCornerRadius = arm,
            topRightCornerRadius = arm,
            bottomRightCornerRadius = bottomArm,
            bottomLeftCornerRadius = bottomArm,
        ),
    )
}

/** The card's pure value → pixels map: target drives the scale, value the length. */
@Composable
fun RulerPicture(
    ruler: CardVisual.Ruler,
    inks: PictureInks,
    fillOnce: (() -> Boolean)?,
    paceLabel: (Int) -> String,
    modifier: Modifier = Modifier,
) {
    val measurer = rememberTextMeasurer()
    val textStyle = FridayType.captionTabular
    val density = LocalDensity.current
    // The height of a measured "0" stands for one line of tabular caption text and sizes both the
    // label line and the pace row.
    val labelHeight = remember(measurer, textStyle, density) {
        measurer.measure(text = "0", style = textStyle).size.height
    }
    val paceRow = with(density) { max(labelHeight.toFloat(), PaceRowMin.toPx()) }
    // From top to bottom the picture stacks the pace row, the ruler body, a gap and the label
    // line; the baseline in the draw cache sits at paceRow plus RulerBody.
    val height = with(density) { ((RulerBody + LabelGap).toPx() + paceRow + labelHeight).toDp() }
    val fill = remember { Animatable(0f) }
    // Remembers whether this picture animates its fill, so fillOnce is asked at most once per
    // remembered instance.
    val played = remember { FillAnswer() }
    val scope = rememberCoroutineScope()
    val spring = FridayTheme.motion.spatialDefault<Float>()
    // Grid steps depend only on the target, so they are recomputed only when it changes.
    val steps = remember(ruler.target) { rulerSteps(ruler.target) }
    val pace = ruler.pace
    // The label shows the pace rounded to an integer, while the marker is placed at the unrounded
    // value.
    val paceText = pace?.let { paceLabel(it.roundToInt()) }
    Spacer(
        modifier
            .fillMaxWidth()
            .height(height)
            .drawWithCache {
                // Maps a value to an x position clamped to the ruler; with target 200 on 400px, 50
                // maps to 100px and 300 to 400px.
                fun posOf(value: Float) =
                    (value / ruler.target).coerceIn(0f, 1f) * size.width

                val baseline = paceRow + RulerBody.toPx()
                // Ticks divisible by the label step are major and reach the full ruler body; the
                // rest are MinorTick hairlines.
                val ticks = rulerTicks(ruler.target, steps).map { value ->
                    RulerTick(x = posOf(value.toFloat()), major = value % steps.label == 0)
                } + RulerTick(x = size.width, major = true) // the endpoint closes the scale
                val labels = rulerLabels(measurer, ruler.target, steps, baseline + LabelGap.toPx(), ::posOf)
                val hairline = 1.dp.toPx()
                val strokeWidth = PencilWidth.toPx()
                val paceDraw = pace?.let { paceMark(measurer, posOf(it.toFloat()), paceRow, paceText.orEmpty()) }
                val inkHeight = RulerInk.toPx()
                val inkCorner = CornerRadius(RulerInkRadius.toPx())
                onDrawBehind {
                    ticks.forEach { tick ->
                        val tickHeight = if (tick.major) RulerBody else MinorTick
                        drawLine(
                            color = inks.pencil,
                            start = Offset(tick.x, baseline - tickHeight.toPx()),
                            end = Offset(tick.x, baseline),
                            strokeWidth = if (tick.major) strokeWidth else hairline,
                        )
                    }
                    labels.forEach { label -> drawText(label.layout, inks.pencil, label.at) }
                    // The first draw decides: fillOnce is called, its answer stored in played, and
                    // a true answer starts the fill from 0 to 1; later draws reuse the stored
                    // answer. Because fill.value is read while drawing, each animation frame
                    // redraws the ruler.
                    val animate = played.fills ?: run {
                        val fresh = fillOnce?.invoke() == true
                        played.fills = fresh
                        if (fresh) scope.launch { fill.animateTo(1f, spring) }
                        fresh
                    }
                    // Ink length is the done position scaled by the fill progress; e.g. done 50 of
                    // 200 on 400px at fill 0.5 gives 50px. A picture that does not animate shows
                    // the full length at once.
                    val ink = posOf(ruler.done.toFloat()) * if (animate) fill.value else 1f
                    // Zero ink, as with done 0 or the fill's first frame, skips the bar.
                    if (ink > 0f) {
                        drawRoundRect(
                            color = inks.mark,
                            topLeft = Offset(0f, baseline - inkHeight),
                            size = Size(ink, inkHeight),
                            cornerRadius = inkCorner,
                        )
                    }
                    // The baseline is drawn after the ink bar so it covers the bar's bottom edge.
                    drawLine(
                        color = inks.ink,
                        start = Offset(0f, baseline),
                        end = Offset(size.width, baseline),
                        strokeWidth = strokeWidth,
                    )
                    paceDraw?.let { mark ->
                        drawPath(mark.triangle, inks.pencil, style = mark.stroke)
                        drawText(mark.label.layout, inks.pencil, mark.label.at)
                    }
                }
            },
    )
}

private const val MAX_TICKS = 60

private const val MAX_LABEL_GAPS = 4

/** Tick `tick`, labels every `k`: ticks stay finite, labels stay readable (≤ 4 gaps). */
fun rulerSteps(target: Int): RulerSteps {
    // The tick step is the smallest giving at most 60 ticks by integer division, the label step
    // the smallest multiple of it giving at most 4 label gaps. Target 100 yields tick 5 and label
    // 25 (labels 0, 25, 50, 75 plus the closing 100); target 1000 yields 25 and 250. Beyond the
    // list both fall back to 25000.
    val tick = RulerStepList.firstOrNull { target / it <= MAX_TICKS } ?: RulerStepList.last()
    val label = RulerStepList.firstOrNull { it >= tick && it % tick == 0 && target / it <= MAX_LABEL_GAPS }
        ?: RulerStepList.last()
    return RulerSteps(tick, label)
}

/** Tick values `0, tick, …` — the pure, testable half of the scale grid. */
fun rulerTicks(target: Int, steps: RulerSteps): List<Int> = (0 until target step steps.tick).toList()

/** One grid number, centred on its tick but kept fully inside the ruler. */
private fun CacheDrawScope.placeRulerLabel(
    measurer: TextMeasurer,
    posOf: (Float) -> Float,
    labelTop: Float,
    value: Int,
): Placed {
    val layout = measurer.measure(text = value.toString(), style = FridayType.captionTabular)
    // Centred on its tick, then clamped inside the ruler; coerceAtLeast keeps the upper bound
    // non-negative when a label is wider than the ruler, since coerceIn throws on a range whose
    // maximum is below its minimum.
    val leftEdge = (posOf(value.toFloat()) - layout.size.width / 2f)
        .coerceIn(0f, (size.width - layout.size.width).coerceAtLeast(0f))
    return Placed(layout, Offset(leftEdge, labelTop))
}

/** Grid labels every `steps.label`, with the target as the closing number. A regular label
 *  that would come too close to the closing one is dropped instead of overlapping it. */
private fun CacheDrawScope.rulerLabels(
    measurer: TextMeasurer,
    target: Int,
    steps: RulerSteps,
    labelTop: Float,
    posOf: (Float) -> Float,
): List<Placed> {
    val regular = rulerTicks(target, steps)
        .filter { it % steps.label == 0 }
        .map { placeRulerLabel(measurer, posOf, labelTop, it) }
    // posOf(target) is the right edge, so the closing label ends up flush with the ruler's right
    // side.
    val closing = placeRulerLabel(measurer, posOf, labelTop, target)
    val last = regular.lastOrNull()
    // Only the last regular label is checked and at most one is dropped; with no regular labels,
    // as for a target of 0 or less, just the closing label remains.
    val fits = last == null ||
        last.at.x + last.layout.size.width + EndLabelGap.toPx() <= closing.at.x
    return (if (fits) regular else regular.dropLast(1)) + closing
}

// ── Pace mark ────────────────────────────────────────────────────────────────

/** The pace mark at [x]: a dashed triangle pointing down onto the pace row, with the label
 *  beside it — moved to its left when it would run off the ruler's right edge. */
private fun CacheDrawScope.paceMark(
    measurer: TextMeasurer,
    x: Float,
    rowTop: Float,
    label: String,
): PaceMark {
    val half = PaceHalfWidth.toPx()
    // Clamping the centre keeps the whole triangle within the ruler's width.
    val centre = x.coerceIn(half, size.width - half)
    val triangle = Path().apply {
        // Apex at the row's bottom and base PaceHeight above it, so the triangle points down
        // towards the ruler body.
        moveTo(centre, rowTop)
        lineTo(centre - half, rowTop - PaceHeight.toPx())
        lineTo(centre + half, rowTop - PaceHeight.toPx())
        close()
    }
    val stroke = Stroke(
        width = PaceStroke.toPx(),
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(PaceDashOn.toPx(), PaceDashOff.toPx()), 0f),
    )
    val layout = measurer.measure(text = label, style = FridayType.caption)
    val beside = centre + half + PaceLabelGap.toPx()
    // The label goes right of the triangle when it fits, else to its left; e.g. width 300, centre
    // 290, half 6, gap 4 and a 30px label give beside 300, and 330 > 300, so left becomes 290 - 6
    // - 4 - 30 = 250.
    val left = if (beside + layout.size.width <= size.width) {
        beside
    } else {
        centre - half - PaceLabelGap.toPx() - layout.size.width
    }
    // The label is centred on the triangle's vertical middle, and both coordinates are clamped at
    // 0 so a tall or wide label is not pushed past the top or left edge.
    val labelY = rowTop - PaceHeight.toPx() / 2f - layout.size.height / 2f
    return PaceMark(triangle, stroke, Placed(layout, Offset(left.coerceAtLeast(0f), labelY.coerceAtLeast(0f))))
}

// ── Stamp grid ───────────────────────────────────────────────────────────────

@Composable
fun StampsPicture(
    stamps: CardVisual.Stamps,
    inks: PictureInks,
    stampLabel: String,
    onStamp: (suspend () -> Boolean)?,
    modifier: Modifier = Modifier,
) {
    val doneLabel = stringResource(R.string.goals_a11y_stamp_done)
    // A plain row of 14 cells; days not yet in the list are padded with spacers.
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(StampGap),
        verticalAlignment = Alignment.Top,
    ) {
        // The last entry is today, but it becomes the interactive cell only when the list holds
        // all 14 days; a shorter list draws every entry as a past day.
        val todayIndex = stamps.ticked.lastIndex
        stamps.ticked.forEachIndexed { index, ticked ->
            val cell = Modifier.weight(1f).aspectRatio(1f)
            if (index == todayIndex && stamps.ticked.size == 14) {
                // The callback is withheld when stamps.canStamp is false, which removes the tap
                // from today's cell.
                TodayStamp(stamps.todayOpen, inks, stampLabel, doneLabel, onStamp.takeIf { stamps.canStamp }, cell)
            } else {
                Box(
                    cell.drawWithCache {
                        val dashes = missedStroke()
                        // Ticked days show a filled disc, missed days a dotted ring whose stroke
                        // is built once in the cache block.
                        onDrawBehind { if (ticked) drawStamp(inks.mark) else drawMissed(inks.pencil, dashes) }
                    },
                )
            }
        }
        // With more than 14 entries the count is negative and repeat adds nothing.
        repeat(14 - stamps.ticked.size) { Spacer(Modifier.weight(1f).aspectRatio(1f)) }
    }
}

/** Today's cell: open → the dashed ring; stamped → the stamp lands (-18°→0°, 1.8x→1x) while
 *  fading in, with a single impact splash. Owns the tap. */
@Composable
private fun TodayStamp(
    open: Boolean,
    inks: PictureInks,
    stampLabel: String,
    doneLabel: String,
    onStamp: (suspend () -> Boolean)?,
    modifier: Modifier = Modifier,
) {
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val spring = FridayTheme.motion.spatialFast<Float>()
    // Set by a tap and consumed by the open to stamped transition; while it is set, further taps
    // are ignored.
    val armed = remember { mutableStateOf(false) }
    // All three Animatables start at 1, so a cell that is already stamped when first composed
    // shows the landed stamp without motion.
    val landing = remember { Animatable(1f) } // 0 = lifted and tilted; 1 = landed
    val ringFade = remember { Animatable(1f) }
    val splash = remember { Animatable(1f) } // 1 = done; the impact spreads 0 → 1
    // Motion plays only on an armed open → stamped transition; any other arrival at `!open`
    // shows the plain stamp.
    LaunchedEffect(open) {
        // The effect restarts on each change of open, so returning to open cancels a running
        // sequence.
        if (!open && armed.value) {
            armed.value = false
            FridayHaptics.Confirm.perform(view)
            landing.snapTo(0f)
        } else return@LaunchedEffect
        ringFade.snapTo(0f)
        splash.snapTo(0f)
        // Landing and fade run in child coroutines while the splash runs in the effect itself, so
        // all three start together.
        launch { landing.animateTo(1f, spring) }
        launch { ringFade.animateTo(1f, tween(STAMP_FADE_MS)) }
        splash.animateTo(1f, tween(SPLASH_MS, easing = LinearOutSlowInEasing))
    }
    val tap = if (open && onStamp != null) {
        Modifier.testTag(STAMP_TAG)
            .semantics { contentDescription = stampLabel }
            .clickable(role = Role.Button) {
                // A false result from onStamp clears armed and re-enables taps; a true result
                // leaves taps blocked until open turns false.
                if (!armed.value) {
                    armed.value = true
                    scope.launch { if (!onStamp()) armed.value = false }
                }
            }
    } else if (!open) {
        // Stamped: one merged node reads the done label for accessibility.
        Modifier.semantics(mergeDescendants = true) { contentDescription = doneLabel }
    } else {
        // Open without a callback gets neither a tap target nor extra semantics.
        null
    }
    Box(
        modifier
            .testTag(STAMP_RING_TAG)
            .drawWithCache {
                // Both strokes are built once per cache, while the animation values are read in
                // the draw block so every frame redraws.
                val dashes = dashedStroke()
                val splashStroke = Stroke(width = SplashRing.toPx())
                onDrawBehind {
                    if (open) {
                        drawDashedRing(inks.ink, dashes)
                    } else {
                        // Landing: rotate -18°→0° and scale 1.8x→1x about the centre while the
                        // stamp fades in.
                        val t = landing.value
                        // At t = 0 the stamp is 1.8x and tilted -18°; at t = 0.5 it is 1.4x and
                        // -9°; at t = 1 it sits plain.
                        val scale = lerp(STAMP_FROM_SCALE, 1f, t)
                        val centre = center
                        // Scaling wraps the rotation, and both pivot on the cell's centre.
                        withTransform({ scale(scale, scale, centre) }) {
                            withTransform({ rotate(lerp(STAMP_FROM_DEGREES, 0f, t), centre) }) {
                                drawStamp(inks.mark, alpha = ringFade.value)
                            }
                        }
                        // One clean impact splash — ring grows 1.0→2.1x while fading to 0.
                        val k = splash.value
                        // A value of 1 means finished, so the ring shows only mid-splash; at k =
                        // 0.5 its radius is 1.55 times half the cell's smaller side and its alpha
                        // 0.4.
                        if (k < 1f) {
                            drawCircle(
                                inks.mark,
                                radius = size.minDimension / 2f * lerp(1f, SPLASH_TO_SCALE, k),
                                alpha = SPLASH_ALPHA * (1f - k),
                                style = splashStroke,
                            )
                        }
                    }
                }
            },
    ) {
        // Touch target of at least the minimum size, centred over the cell.
        if (tap != null) Box(touchBox(Modifier).then(tap))
    }
}

/** A hit box at least [FridayDimens.touchTargetMin] square, centred over the visual cell. */
private fun touchBox(modifier: Modifier): Modifier = modifier.layout { measurable, constraints ->
    val box = FridayDimens.touchTargetMin.roundToPx()
    // The child is measured as a square of the larger of the minimum touch size and the cell; a
    // 40px cell with a 48px minimum gives 48.
    val boxSide = maxOf(box, constraints.maxWidth, constraints.maxHeight)
    val placeable = measurable.measure(Constraints.fixed(boxSide, boxSide))
    // The modifier keeps the cell's own size, so the larger hit box does not push neighbouring
    // cells.
    layout(constraints.maxWidth, constraints.maxHeight) {
        // Offsets go negative when the box is larger, (40 - 48) / 2 = -4, so the hit box overhangs
        // the cell equally on each side.
        val x = (constraints.maxWidth - boxSide) / 2
        val y = (constraints.maxHeight - boxSide) / 2
        placeable.place(x, y)
    }
}

private fun DrawScope.drawStamp(colour: Color, alpha: Float = 1f) {
    // The disc spans the cell's smaller side; alpha is clamped to 0..1 because it can come from an
    // animation.
    drawCircle(colour, radius = size.minDimension / 2f, alpha = alpha.coerceIn(0f, 1f))
}

/** Built once per cached scope, not once per frame. */
private fun CacheDrawScope.missedStroke(): Stroke = Stroke(
    width = PencilWidth.toPx(),
    cap = StrokeCap.Round, // round caps on near-zero dashes draw a dot chain
    pathEffect = PathEffect.dashPathEffect(floatArrayOf(DotOn.toPx(), DotOff.toPx()), 0f),
)

private fun DrawScope.drawMissed(colour: Color, stroke: Stroke) {
    // The radius is reduced by half the stroke width so the ring's outer edge stays inside the
    // cell.
    drawCircle(colour, radius = size.minDimension / 2f - stroke.width / 2f, style = stroke)
}

/**
 * Stroke for today's open ring: DashOn dashes separated by DashOff gaps at TodayRing width.
 */
private fun CacheDrawScope.dashedStroke(): Stroke = Stroke(
    width = TodayRing.toPx(),
    pathEffect = PathEffect.dashPathEffect(floatArrayOf(DashOn.toPx(), DashOff.toPx()), 0f),
)

private fun DrawScope.drawDashedRing(colour: Color, stroke: Stroke) {
    // The same inset as drawMissed keeps the dashed ring inside the cell.
    drawCircle(colour, radius = size.minDimension / 2f - stroke.width / 2f, style = stroke)
}

// ── Pictures are pure + deterministic ────────────────────────────────────────

private val MarkHeights = floatArrayOf(24f, 28f, 22f, 27f, 25f, 29f, 23f, 26f, 28f, 22f, 27f, 25f)

/**
 * Twelve fixed heights repeat cyclically, so an index always gets the same height; index 13 uses
 * 28, giving 28 / 30 ≈ 0.93.
 */
fun markHeight(index: Int): Float = MarkHeights[index % MarkHeights.size] / MARK_FULL

/**
 * Ascending candidates for both tick and label steps; rulerSteps takes the first that fits each
 * rule.
 */
private val RulerStepList = listOf(5, 10, 25, 50, 100, 250, 500, 1000, 2500, 5000, 10000, 25000)

/**
 * A t outside 0..1 extrapolates rather than clamping.
 */
private fun lerp(start: Float, end: Float, t: Float): Float = start + (end - start) * t
