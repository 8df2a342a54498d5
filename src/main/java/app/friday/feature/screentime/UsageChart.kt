/*
 * Draws a row of daily usage bars over a dashed budget line, with each bar's height, brightness
 * and selection state animated. UsageChart caps the font scale, then ChartContent works out one
 * minutes-to-dp scale for all bars and the budget's height, draws the line and its label, and lays
 * out one DayColumn per bar. Each DayColumn animates three floats and reads them only in draw or
 * layer lambdas. usageBar paints the bar from cached hatch paths, splitting it at the budget line
 * when the bar is over. A tap reports the column's index through onSelectDay.
 */
package app.friday.feature.screentime

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

// Overshooting easing: the bar passes its rest slightly, then settles.
private val BarEase = CubicBezierEasing(0.34f, 1.3f, 0.50f, 1.00f)

/**
 * Default vertical scale, kept unless the tallest value would overflow the room; for example, 120
 * minutes gives 39 dp.
 */
private const val DP_PER_MINUTE = 0.325f
private const val BAR_MS = 800
private const val FADE_MS = 300
private const val LETTER_MS = 250
/**
 * This is the floor alpha for unlit bars: barAlpha maps litness 0..1 to 0.16..1.
 */
private const val UNSELECTED_BAR_ALPHA = 0.16f
private const val BUDGET_LINE_ALPHA = 0.38f

// Upper limit for the font scale used inside the chart.
private const val CHART_MAX_FONT_SCALE = 1.3f

/**
 * The bars get 156 - 26 - 6 - 24 = 100 dp of room, after the letter disc, its gap and the value
 * label above the tip.
 */
private val ChartHeight = 156.dp
private val ColumnWidth = 38.dp
private val BarWidth = 30.dp
/**
 * A zero-minute bar still shows an 8 dp stub.
 */
private val BarMinHeight = 8.dp
private val BarRadius = 13.dp
private val LetterSize = 26.dp
private val LetterGap = 6.dp
private val ValueHeight = 24.dp
private val BudgetLabelRise = 17.dp
private val BudgetThickness = 1.5.dp
private val DashOn = 4.5.dp
private val DashOff = 3.dp
private val TodayDot = 4.dp
private val HatchWidth = 1.5.dp
/**
 * This is the perpendicular gap between hatch strips; hatchPath multiplies it by √2 to get the
 * horizontal step.
 */
private val HatchGap = 4.5.dp
private val OutlineWidth = 1.3.dp
private val OverHatchWidth = 2.25.dp
private val OverOutlineWidth = 1.5.dp

@Composable
fun UsageChart(
    ui: ScreenTimeUi,
    onSelectDay: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val current = LocalDensity.current
    // The pixel density stays the same and only the font scale is capped: a system scale of 2.0
    // becomes 1.3, while 1.1 stays 1.1.
    val capped = min(current.fontScale, CHART_MAX_FONT_SCALE)
    CompositionLocalProvider(
        LocalDensity provides Density(current.density, capped),
    ) { ChartContent(ui, onSelectDay, modifier) }
}

@Composable
private fun ChartContent(
    ui: ScreenTimeUi,
    onSelectDay: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = FridayTheme.palette
    // The producer is kept per palette, so the label color is read at draw time.
    val muted = remember(t) { t.producer(ColorRole.Muted) }
    val mode = ui.mode
    val bars = ui.bars
    val budgetMinutes = ui.budgetMinutes
    val budgetLabel = ui.budgetLabel
    // Shrink the scale when the tallest bar or the budget would not fit.
    val tallest = max(budgetMinutes, bars.maxOfOrNull { it.minutes } ?: 0)
    val room = ChartHeight - LetterSize - LetterGap - ValueHeight
    // If the tallest value is 400 min, 400 × 0.325 = 130 dp exceeds 100, so the scale becomes 100
    // / 400 = 0.25 dp per minute; at 200 min, 65 dp fits and 0.325 stays. When tallest is 0 the
    // test is false, so nothing is divided by zero.
    val scale = if (tallest * DP_PER_MINUTE > room.value) room.value / tallest else DP_PER_MINUTE
    val letterStack = LetterSize + LetterGap
    // This is the budget line's height in dp above the chart bottom, including the letter stack
    // because the bars start above the letters; 240 min at 0.325 gives 78 + 32 = 110 dp.
    val budgetFromBottom = budgetMinutes * scale + letterStack.value

    // Dashed budget line behind the bars.
    Box(
        modifier
            .fillMaxWidth()
            .height(ChartHeight)
            .drawBehind {
                // The dp height is converted to pixels and measured from the bottom edge.
                val y = size.height - budgetFromBottom.dp.toPx()
                drawLine(
                    color = t.color(ColorRole.Ink, BUDGET_LINE_ALPHA),
                    start = Offset(0f, y),
                    end = Offset(size.width, y),
                    strokeWidth = BudgetThickness.toPx(),
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(DashOn.toPx(), DashOff.toPx()),
                    ),
                )
            },
    ) {
        // The label is offset from the top of the Box so that it sits BudgetLabelRise above the
        // dashed line.
        StText(
            budgetLabel,
            FridayType.caption,
            muted,
            Modifier.offset(y = ChartHeight - budgetFromBottom.dp - BudgetLabelRise),
        )
        // SpaceBetween spreads the fixed-width columns across the full width.
        Row(
            Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            bars.forEachIndexed { index, bar ->
                DayColumn(
                    bar = bar,
                    scale = scale,
                    budgetHeight = budgetMinutes * scale,
                    isWeek = mode == RangeMode.Week,
                    onClick = { onSelectDay(index) },
                )
            }
        }
    }
}

@Composable
private fun DayColumn(
    bar: BarUi,
    scale: Float,
    budgetHeight: Float,
    isWeek: Boolean,
    onClick: () -> Unit,
) {
    val t = FridayTheme.palette
    // In week mode every bar is lit; otherwise only the selected one is.
    val lit = bar.selected || isWeek

    // The target is a dp value, never below 8.
    val barHeight = animateFloatAsState(
        targetValue = max(BarMinHeight.value, bar.minutes * scale),
        animationSpec = tween(BAR_MS, easing = BarEase),
        label = "bar",
    )
    // The animated values are read in draw-phase lambdas below, so the
    // animations don't recompose the column.
    val litness = animateFloatAsState(
        targetValue = if (lit) 1f else 0f,
        animationSpec = tween(FADE_MS),
        label = "lit",
    )
    // Selection drives the letter disc and the letter color on its own LETTER_MS timing, apart
    // from litness.
    val selection = animateFloatAsState(
        targetValue = if (bar.selected) 1f else 0f,
        animationSpec = tween(LETTER_MS),
        label = "selected",
    )

    // Producer colors: palette reads and the lerp happen at draw time.
    val ink = remember(t) { t.producer(ColorRole.Ink) }
    // The key is the State object, not its value, so the producer survives selection changes and
    // reads selection.value each time it is invoked.
    val letterColor = remember(t, selection) {
        object : ColorProducer {
            override fun invoke(): Color =
                lerp(t.color(ColorRole.Muted), t.color(ColorRole.BtnInk), selection.value)
        }
    }

    // The fixed width wins over fillMaxSize, so the column takes the full chart height at 38 dp
    // wide; the clip rounds the tap indication.
    Box(
        Modifier
            .width(ColumnWidth)
            .fillMaxSize()
            .clip(RoundedCornerShape(19.dp))
            .selectable(
                selected = bar.selected,
                role = Role.Tab,
                onClick = onClick,
            )
            .semantics { contentDescription = bar.description },
    ) {
        // The bar area is 30 × 124 dp above the letter stack; usageBar draws upward from its
        // bottom.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = LetterSize + LetterGap)
                .size(width = BarWidth, height = ChartHeight - LetterSize - LetterGap)
                .usageBar(
                    bar,
                    budgetHeight,
                    t,
                    { barHeight.value },
                    { litness.value * (1f - UNSELECTED_BAR_ALPHA) + UNSELECTED_BAR_ALPHA },
                ),
        )
        // The value floats just above the bar's tip; the animated values are
        // read inside the layer block.
        StText(
            bar.valueLabel,
            FridayType.captionTabular,
            ink,
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = LetterSize + LetterGap)
                .height(ValueHeight)
                .graphicsLayer {
                    // The label is lifted by the bar height so it rests on the tip, for example by
                    // 65 dp for a 65 dp bar, but never above the 124 dp bar area.
                    translationY = -min(barHeight.value.dp.toPx(), (ChartHeight - LetterSize - LetterGap).toPx())
                    // The value label disappears on unlit bars.
                    alpha = litness.value
                },
        )
        // The letter sits on an ink disc when selected; today gets a small deep dot.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .size(LetterSize)
                .drawBehind {
                    // The disc's alpha follows the 0..1 selection fill.
                    val fill = selection.value
                    if (fill > 0f) {
                        drawCircle(color = t.color(ColorRole.Ink, fill))
                    }
                    // Today's dot fades out as the disc fades in and is skipped once the column is
                    // fully selected; it is centred 1 dp above the bottom.
                    if (bar.today && fill < 1f) {
                        drawCircle(
                            color = t.color(ColorRole.Deep, 1f - fill),
                            radius = TodayDot.toPx() / 2f,
                            center = Offset(
                                size.width / 2f,
                                size.height - TodayDot.toPx() / 2f - 1.dp.toPx(),
                            ),
                        )
                    }
                },
            contentAlignment = Alignment.Center,
        ) { StText(bar.letter, FridayType.caption, letterColor) }
    }
}

// The bar is drawn, not filled: muted diagonal hatching under an outline.
// Today is solid ink. Beyond the budget, only the excess is hatched, bolder,
// in deep, with an edge line where it meets the rest. Paths and strokes are
// cached until the size changes.
private fun Modifier.usageBar(
    bar: BarUi,
    budgetHeight: Float,
    t: AnimatedPalette,
    barHeight: () -> Float,
    barAlpha: () -> Float,
): Modifier = drawWithCache {
    // The hatch covers the whole box, not the current height; clipping to the shape trims it, so
    // animation frames only rebuild the rounded rect.
    val hatch = hatchPath(size.width, size.height, HatchWidth.toPx(), HatchGap.toPx())
    // This path is reused every frame and rewound inside onDrawBehind.
    val shape = Path()
    val outline = Stroke(OutlineWidth.toPx())
    val overHatch = hatchPath(size.width, size.height, OverHatchWidth.toPx(), HatchGap.toPx())
    val overOutline = Stroke(OverOutlineWidth.toPx())
    val radius = BarRadius.toPx()
    // The budget line in the bar's local pixels; it becomes negative if the budget lies above the
    // box.
    val budgetY = size.height - budgetHeight.dp.toPx()
    val bounds = size.toRect()
    val layerPaint = Paint()
    onDrawBehind {
        val drawnAlpha = barAlpha()
        val fading = drawnAlpha < 1f
        // While fading, every part is drawn into one offscreen layer that is then composited at
        // drawnAlpha, so the overlapping hatch, outline and excess parts don't compound their
        // alpha.
        if (fading) {
            layerPaint.alpha = drawnAlpha
            drawContext.canvas.saveLayer(bounds, layerPaint)
        }
        // Clamped to 0 when the bar is taller than its box.
        val top = size.height - min(barHeight().dp.toPx(), size.height)
        shape.asAndroidPath().apply {
            // rewind clears the previous frame's rect and keeps the path object for reuse.
            rewind()
            addRoundRect(0f, top, size.width, size.height, radius, radius, android.graphics.Path.Direction.CW)
        }
        // With a box of 124 dp and a budget of 78 dp, budgetY is at 46 dp; a 90 dp bar has its top
        // at 34, so the split is at 46 and the top 12 dp are the excess. If the top is still below
        // the budget, for example mid-animation, the split equals the top.
        val splitY = if (bar.over) max(top, budgetY) else top
        // The bar up to budget: solid ink if today, muted diagonals otherwise.
        clipRect(top = splitY, bottom = size.height) {
            if (bar.today) {
                drawPath(shape, t.color(ColorRole.Ink))
            } else {
                hatched(shape, hatch, outline, top, radius, t.color(ColorRole.Muted))
            }
        }
        // What spills past the budget: bolder diagonals and a crisp edge.
        if (splitY > top) {
            clipRect(top = 0f, bottom = splitY) {
                hatched(shape, overHatch, overOutline, top, radius, t.color(ColorRole.Deep))
                // Raised by half a stroke so the whole edge line falls inside the clip above the
                // split.
                val edgeY = splitY - overOutline.width / 2f
                drawLine(
                    color = t.color(ColorRole.Deep),
                    start = Offset(0f, edgeY),
                    end = Offset(size.width, edgeY),
                    strokeWidth = overOutline.width,
                )
            }
        }
        // The restore pairs with the saveLayer through the same flag, computed once per frame.
        if (fading) drawContext.canvas.restore()
    }
}

// A hatch field clipped to the bar shape, plus an outline from the drawn top
// down to the bottom.
private fun DrawScope.hatched(
    shape: Path,
    hatch: Path,
    outline: Stroke,
    top: Float,
    radius: Float,
    color: Color,
) {
    clipPath(shape) { drawPath(hatch, color) }
    // The stroke is inset by half its width to stay inside the bar, with the corner radius reduced
    // to match.
    val inset = outline.width / 2f
    // This spans from the top to the bottom of the scope; the caller's clipRect decides which part
    // shows.
    drawRoundRect(
        color = color,
        topLeft = Offset(inset, top + inset),
        size = Size(size.width - outline.width, size.height - top - outline.width),
        cornerRadius = CornerRadius(radius - inset),
        style = outline,
    )
}

// Diagonal 45° strips covering a width x height area.
private fun hatchPath(width: Float, height: Float, lineWidth: Float, gap: Float): Path {
    // A 45° strip of perpendicular width w spans w·√2 horizontally; a 4.5 dp gap gives a step of
    // about 6.36 dp.
    val spacing = sqrt(2.0).toFloat() * gap
    val strip = sqrt(2.0).toFloat() * lineWidth
    val path = Path()
    // The strips lean right by one full height, so starting at -height lets strips whose bottoms
    // lie left of the area still cover its left side.
    var x = -height
    while (x < width) {
        // Each parallelogram has its bottom edge from x to x + strip and its top edge shifted
        // right by height.
        path.moveTo(x, height)
        path.lineTo(x + strip, height)
        path.lineTo(x + strip + height, 0f)
        path.lineTo(x + height, 0f)
        path.close()
        x += spacing
    }
    return path
}
