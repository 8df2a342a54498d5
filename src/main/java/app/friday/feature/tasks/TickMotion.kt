package app.friday.feature.tasks

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

import kotlin.math.min

/** Strikes through each line of [layout] as far as [progress] reaches, 0‒1. */
fun Modifier.strike(
    layout: State<TextLayoutResult?>,
    progress: () -> Float,
    ink: ColorProducer,
): Modifier = drawWithContent {
    drawContent()
    // Clamped so an overshooting progress neither runs past the line end nor draws backwards.
    val shown = progress().coerceIn(0f, 1f)
    val text = layout.value ?: return@drawWithContent
    // A zero-length line with a round cap would still paint a dot.
    if (shown <= 0f) return@drawWithContent
    val over = StrikeOver.toPx()
    // One stroke per wrapped line, tilted slightly about its left end.
    repeat(text.lineCount) { line ->
        val left = text.getLineLeft(line) - over
        val right = text.getLineRight(line) + over
        // For a line spanning 100 to 140 px, the strike sits at 100 + 40 × 0.52 = 120.8 px.
        val at = text.getLineTop(line) +
            (text.getLineBottom(line) - text.getLineTop(line)) * STRIKE_AT
        // Pivoting on the left end keeps the growing stroke anchored at its start.
        rotate(degrees = STRIKE_TILT_DEGREES, pivot = Offset(left, at)) {
            drawLine(
                color = ink(),
                start = Offset(left, at),
                end = Offset(left + (right - left) * shown, at),
                strokeWidth = StrikeWidth.toPx(),
                cap = StrokeCap.Round,
            )
        }
    }
}

/** Circles the first range tagged [LATE_TAG] with a hand-drawn ellipse. */
fun Modifier.lateMark(
    layout: State<TextLayoutResult?>,
    late: ColorProducer,
): Modifier = drawBehind {
    val text = layout.value ?: return@drawBehind
    val range = text.layoutInput.text
        .getStringAnnotations(LATE_TAG, 0, text.layoutInput.text.length)
        .firstOrNull() ?: return@drawBehind
    // An empty range would make range.end - 1 point before its start.
    if (range.start >= range.end) return@drawBehind

    val line = text.getLineForOffset(range.start)
    val first = text.getBoundingBox(range.start)
    // Annotation ends are exclusive, so the last character is at end - 1.
    val last = text.getBoundingBox(range.end - 1)

    // Bounded to the range's first line.
    val box = Rect(
        left = first.left - LateMarkX.toPx(),
        top = text.getLineTop(line) - LateMarkAbove.toPx(),
        right = (if (text.getLineForOffset(range.end - 1) == line) min(last.right, text.getLineRight(line))
            else text.getLineRight(line)) + LateMarkX.toPx(),
        bottom = text.getLineBottom(line) + LateMarkBelow.toPx(),
    )

    drawPath(
        path = lateEllipse(box),
        color = late(),
        style = Stroke(LateMarkStroke.toPx(), cap = StrokeCap.Round),
    )
}

// A hand-drawn ellipse of four curves in a ELLIPSE_W × ELLIPSE_H box, scaled onto the target rect.
private val ELLIPSE_START = Offset(8f, 9f)
private val ELLIPSE_CURVES = listOf(
    Triple(Offset(30f, 2f), Offset(78f, 2f), Offset(94f, 9f)),
    Triple(Offset(102f, 15f), Offset(92f, 27f), Offset(60f, 28f)),
    Triple(Offset(26f, 30f), Offset(2f, 26f), Offset(4f, 17f)),
    Triple(Offset(5f, 11f), Offset(15f, 8f), Offset(26f, 6f)),
)
private const val ELLIPSE_W = 100f
private const val ELLIPSE_H = 30f

/**
 * Maps design coordinates onto box; (50, 15) lands on the box centre.
 */
private fun lateEllipseAt(box: Rect, p: Offset) = Offset(
    x = box.left + (p.x / ELLIPSE_W) * (box.right - box.left),
    y = box.top + (p.y / ELLIPSE_H) * (box.bottom - box.top),
)

/**
 * The path ends at (26, 6), short of its start at (8, 9), and is never closed, so the stroke
 * overlaps like a pen loop.
 */
private fun lateEllipse(box: Rect): Path = Path().apply {
    val start = lateEllipseAt(box, ELLIPSE_START)
    moveTo(start.x, start.y)
    for ((a, b, c) in ELLIPSE_CURVES) {
        val pa = lateEllipseAt(box, a)
        val pb = lateEllipseAt(box, b)
        val pc = lateEllipseAt(box, c)
        cubicTo(pa.x, pa.y, pb.x, pb.y, pc.x, pc.y)
    }
}

/** A number that slides up or down to its new value; with [still] it is swapped without motion. */
@Composable
fun RollingNumber(
    value: Int,
    style: TextStyle,
    color: ColorProducer,
    still: Boolean,
    modifier: Modifier = Modifier,
) {
    val spec = FridayTheme.motion.spatialFast<IntOffset>()
    // Clipped so digits sliding in or out never show outside the number's box.
    AnimatedContent(
        targetState = value,
        modifier = modifier.clipToBounds(),
        contentAlignment = Alignment.CenterStart,
        transitionSpec = {
            if (still) {
                EnterTransition.None togetherWith ExitTransition.None
            } else {
                // A larger value enters from below while the old one leaves upward; a smaller one
                // does the reverse.
                val up = targetState > initialState
                (slideInVertically(spec) { if (up) it else -it } togetherWith
                    slideOutVertically(spec) { if (up) -it else it })
            }
        },
        label = "rollingNumber",
    ) { BasicText(it.toString(), style = style, color = color) }
}

/**
 * Inline content for [ROLLING_COUNT]: a placeholder as wide as [done] measured in [style],
 * drawn as a [RollingNumber]. Empty when [done] is null.
 */
@Composable
fun rollingCountContent(
    done: Int?,
    style: TextStyle,
    color: ColorProducer,
    still: Boolean,
): Map<String, InlineTextContent> {
    // With no count the text's ROLLING_COUNT placeholder has no content.
    done ?: return emptyMap()
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Measured again only when the count, style or density changes.
    val width = remember(done, style, density) {
        // In sp because Placeholder takes text units; a wider count resizes the placeholder.
        with(density) { measurer.measure(done.toString(), style).size.width.toSp() }
    }
    return remember(width, style, color, still) {
        // The lambda receives the inline content's alternate text; anything not an integer shows
        // 0.
        mapOf(
            ROLLING_COUNT to InlineTextContent(
                Placeholder(width, style.lineHeight, PlaceholderVerticalAlign.Center),
            ) { number ->
                RollingNumber(
                    value = number.toIntOrNull() ?: 0,
                    style = style,
                    color = color,
                    still = still,
                    modifier = Modifier.fillMaxSize(),
                )
            },
        )
    }
}

/**
 * Draws each title in flight in [travel], moving it from where it was toward the fold
 * while it shrinks and fades, and lands the flight once its animation ends.
 */
@Composable
fun TitleTravelOverlay(
    travel: TitleTravel,
    style: TextStyle,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    val muted = remember(palette) { palette.producer(ColorRole.Muted) }
    val spec = FridayTheme.motion.spatialDefault<Float>()
    // Zero until first positioned; the layer reads it as state, so flights shift once it is known.
    var origin by remember { mutableStateOf(Offset.Zero) }
    val density = LocalDensity.current
    Box(
        // Flights are placed by translation from the overlay's root position.
        modifier = modifier.fillMaxSize()
            .onGloballyPositioned { origin = it.positionInRoot() },
        contentAlignment = Alignment.TopStart,
    ) {
        // One keyed group per flight.
        for (flight in travel.flights) key(flight.serial) {
            // Kept across recompositions of this serial and starts at 0 for each new one.
            val progress = remember { Animatable(0f) }
            // Whether the flight heads to the fold is decided once, when it starts.
            val flies = remember { travel.fold != null }
            // Runs once per serial, and land is reached only after the animation completes; if the
            // group leaves composition first, the cancelled coroutine never lands the flight.
            LaunchedEffect(Unit) {
                progress.animateTo(1f, spec)
                travel.land(flight)
            }
            // Fixed to the source width, so the ellipsis falls where it did in the row.
            val width = with(density) { flight.from.width.toDp() }
            BasicText(
                text = flight.title,
                style = style,
                color = muted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .width(width)
                    .graphicsLayer {
                        val t = progress.value
                        // If no fold existed at start, or it has since gone, the title shrinks and
                        // fades where it was.
                        val fold = if (flies) travel.fold else null
                        val to = fold?.let { Offset(it.left + rowTextStart.toPx(), it.center.y) }
                        val from = flight.from.topLeft
                        // The scale pivots on the top-left, so lifting the target by half the
                        // shrunk height puts the title's vertical centre on the fold's centre
                        // line.
                        val target = to?.let { Offset(it.x, it.y - flight.from.height * TRAVEL_SCALE / 2f) }
                            ?: from
                        // Flight rects are in root coordinates, so the overlay's own root position
                        // is subtracted before translating.
                        translationX = from.x + (target.x - from.x) * t - origin.x
                        translationY = from.y + (target.y - from.y) * t - origin.y
                        // At t = 1 the scale is 0.7, equal to TRAVEL_SCALE in the landing offset,
                        // so change the two together.
                        scaleX = 1f - 0.3f * t
                        scaleY = 1f - 0.3f * t
                        // Alpha reaches zero on landing; clamping holds it in range if progress
                        // leaves 0‒1.
                        alpha = (1f - t).coerceIn(0f, 1f)
                        // Scaling about the top-left keeps from and target as the title's top-left
                        // corner at every t.
                        transformOrigin = TransformOrigin(0f, 0f)
                    },
            )
        }
    }
}

private const val TRAVEL_SCALE = 0.7f

/** Tilt of the strike line, in degrees. */
private const val STRIKE_TILT_DEGREES = -1f

/** Height of the strike within a line, as a fraction of the line height. */
private const val STRIKE_AT = 0.52f
private val StrikeWidth = 1.7.dp
private val StrikeOver = 2.dp

/** Annotation tag of the range [lateMark] circles. */
const val LATE_TAG = "late"

/** Inline content id of the count placed by [rollingCountContent]. */
const val ROLLING_COUNT = "rollingCount"
private val LateMarkStroke = 1.3.dp
private val LateMarkX = 10.dp
private val LateMarkAbove = 5.dp
private val LateMarkBelow = 3.dp
