package app.friday.core.designsystem.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayTheme
import app.friday.core.designsystem.FridayType
import kotlin.math.PI
import kotlin.math.max

/** Width of the outer ring drawn around today's ring. */
private val DayRingStroke = 1.5.dp

/** Space between today's outer ring and the day ring inside it. */
private val DayRingGap = 1.5.dp

/**
 * Floor for ring stroke width on small rings.
 */
private val DayRingStrokeMin = 2.dp

/**
 * Stroke width as a share of the canvas's shorter side.
 */
private const val DayRingStrokeShare = 0.1f

private const val DayRingTrackAlpha = 0.35f

/** Alpha applied to a ring's hue for the unfilled track under its arc. */
private const val PartialArcAlpha = 0.6f

/**
 * Number of dashes around a missed day's ring.
 */
private const val MissedDashes = 12

/**
 * Share of each dash period that is drawn.
 */
private const val MissedDashShare = 0.55f

private const val FullTurnDegrees = 360f

/** 12 o'clock - every ring opens here. */
private const val StartDegrees = -90f

/**
 * Degrees per radian (180 / PI); turns an arc length divided by its radius into an angle.
 */
private const val RadDegrees = 57.29578f

/**
 * A single day's ring. [share] fills the arc while [state] is [DayRingState.InProgress]; an optional
 * [label] is drawn centred inside the ring, and [today] adds an outer ring around it.
 */
@Composable
fun DayRing(
    share: Float,
    state: DayRingState,
    accent: Color,
    modifier: Modifier = Modifier,
    size: Dp = 30.dp,
    today: Boolean = false,
    todayColor: Color = Color.Unspecified,
    label: String? = null,
    labelColor: Color = Color.Unspecified,
    contentDescription: String? = null,
) {
    val palette = FridayTheme.palette
    val measurer = rememberTextMeasurer()

    // The label scales with the ring.
    val labelSize = with(LocalDensity.current) { (size * 0.4f).toSp() }
    // Rebuilt only when the label size changes.
    val textStyle = remember(labelSize) {
        FridayType.label.copy(fontSize = labelSize, fontWeight = FontWeight.Bold, lineHeight = labelSize)
    }

    Canvas(
        modifier = modifier
            .size(size)
            .ringSemantics(contentDescription),
        onDraw = {
            // Room kept free for today's outer ring, so the day ring has the same size either way.
            val gap = DayRingStroke.toPx() + DayRingGap.toPx()
            val dameter = this.size.minDimension - 2 * gap
            val strokeWidth = max(DayRingStrokeMin.toPx(), this.size.minDimension * DayRingStrokeShare)

            // A caller that passed no text colour gets the palette's ink, or its muted tone for quiet states.
            val onFill = if (labelColor.isSpecified) labelColor else palette.color(ColorRole.Ink)
            val offFill = if (labelColor.isSpecified) labelColor else palette.color(ColorRole.Muted)

            if (today) {
                val line = DayRingStroke.toPx()
                drawCircle(
                    color = if (todayColor.isSpecified) todayColor else palette.color(ColorRole.Ink),
                    radius = (this.size.minDimension - line) / 2f,
                    style = Stroke(width = line),
                )
            }

            val radius = (dameter - strokeWidth) / 2f
            val base = when (state) {
                DayRingState.InProgress -> {
                    // Clamped so a share outside 0..1 neither passes a full turn nor sweeps
                    // backwards.
                    val sweep = share.coerceIn(0f, 1f) * FullTurnDegrees
                    // Once part of the day is done, the rest of the ring shows as a faded track of the same hue.
                    val color = if (sweep > 0f) accent.copy(alpha = accent.alpha * PartialArcAlpha) else accent
                    // With zero share the whole ring keeps the full accent; only a started day
                    // fades it.
                    drawCircle(color = color, radius = radius, style = Stroke(strokeWidth))
                    if (sweep > 0f) {
                        drawRingArc(accent, StartDegrees, sweep, radius, strokeWidth)
                    }
                    onFill
                }

                DayRingState.Full -> {
                    // The disc spans the whole day-ring diameter, covering where the stroke would
                    // sit.
                    drawCircle(color = accent, radius = dameter / 2f)
                    markOn(accent, palette, onFill)
                }

                DayRingState.Missed -> {
                    // A missed day's dashes are drawn at 70% of the normal stroke.
                    drawMissedRing(
                        color = palette.color(ColorRole.Late),
                        radius = radius,
                        stroke = strokeWidth * 0.7f,
                    )
                    offFill
                }

                DayRingState.NothingDue -> {
                    drawCircle(
                        color = palette.color(ColorRole.Muted, DayRingTrackAlpha),
                        radius = radius,
                        style = Stroke(width = strokeWidth),
                    )
                    offFill
                }
            }

            if (label != null) {
                // The label takes the text colour chosen for the state above.
                val style = textStyle.copy(color = base)

                // Kept to one unwrapped line; a label wider than the canvas gets a negative offset
                // and spills equally on both sides.
                val measured = measurer.measure(label, style, softWrap = false, maxLines = 1)
                val dx = (this.size.width - measured.size.width) / 2f
                val dy = (this.size.height - measured.size.height) / 2f
                drawText(measured, topLeft = Offset(dx, dy))
            }
        },
    )
}

/** An arc on the ring of [radius] around the centre, drawn with butt caps. */
private fun DrawScope.drawRingArc(
    color: Color,
    start: Float,
    sweep: Float,
    radius: Float,
    strokeWidth: Float,
) {
    drawArc(
        color = color,
        startAngle = start,
        sweepAngle = sweep,
        useCenter = false,
        topLeft = Offset(center.x - radius, center.y - radius),
        size = Size(radius * 2f, radius * 2f),
        style = Stroke(width = strokeWidth, cap = StrokeCap.Butt),
    )
}

/** A dashed ring of [MissedDashes] dashes, marking a missed day. */
fun DrawScope.drawMissedRing(
    color: Color,
    radius: Float,
    stroke: Float,
) {
    // One dash period per twelfth of the circumference, so the dashes close evenly. A 10px radius
    // gives 62.8px, periods of 5.24px, 2.88px drawn and 2.36px blank.
    val dash = (2 * PI).toFloat() * radius / MissedDashes
    drawCircle(
        color = color,
        radius = radius,
        style = Stroke(
            width = stroke,
            pathEffect = PathEffect.dashPathEffect(
                intervals = floatArrayOf(
                    dash * MissedDashShare,
                    dash * (1f - MissedDashShare),
                ),
            ),
        ),
    )
}

/** Past this many parts the gaps between them are dropped. */
private const val GapMaxParts = 8

/** The largest share of one part's slot that a gap may take. */
private const val GapMaxSlotShare = 0.4f

/**
 * Arc length left between parts, converted to degrees per radius.
 */
private val PartRingGap = 2.dp

/**
 * A ring split into one equal slice per [RingPart], each showing its fraction as an arc over a faded track.
 * With no parts a muted full ring is drawn.
 */
@Composable
fun SegmentRing(
    parts: List<RingPart>,
    modifier: Modifier = Modifier,
    size: Dp = 20.dp,
    contentDescription: String? = null,
) {
    val palette = FridayTheme.palette

    Canvas(
        modifier = modifier
            .size(size)
            .ringSemantics(contentDescription),
        onDraw = {
            val strokeWidth = max(DayRingStrokeMin.toPx(), this.size.minDimension * DayRingStrokeShare)
            val radius = (this.size.minDimension - strokeWidth) / 2f

            drawSegments(parts, radius, strokeWidth, palette)
        },
    )
}

private fun DrawScope.drawSegments(
    segments: List<RingPart>,
    radius: Float,
    stroke: Float,
    palette: AnimatedPalette,
) {
    // Returning here also keeps the slot division below from dividing by zero.
    if (segments.isEmpty()) {
        drawCircle(
            color = palette.color(ColorRole.Muted, DayRingTrackAlpha),
            radius = radius,
            style = Stroke(width = stroke),
        )
        return
    }

    val slot = FullTurnDegrees / segments.size
    // A single part is the whole ring (no gap); past GapMaxParts the gaps are dropped as well.
    val gap = when {
        segments.size == 1 -> 0f
        // The gap is a fixed arc length, so its angle shrinks as the ring grows: 2px on a 20px
        // radius is 0.1 rad, about 5.7°. It is capped at 40% of a slot, e.g. 18° of a 45° slot
        // with 8 parts.
        segments.size <= GapMaxParts -> (PartRingGap.toPx() / radius * RadDegrees).coerceAtMost(
            slot * GapMaxSlotShare,
        )

        else -> 0f
    }
    // Each start is shifted by gap / 2, so every arc sits centred in its slot with half a gap on
    // each side.
    val sweep = slot - gap

    segments.forEachIndexed { i, part ->
        val start = StartDegrees + i * slot + gap / 2f
        // Faded track of the part's hue under its done arc.
        val track = part.color.copy(alpha = part.color.alpha * PartialArcAlpha)
        drawRingArc(track, start, sweep, radius, stroke)

        // Same clamp per part; an empty arc is skipped.
        val turn = part.fraction.coerceIn(0f, 1f) * sweep
        if (turn > 0f) drawRingArc(part.color, start, turn, radius, stroke)
    }
}

private fun Modifier.ringSemantics(
    contentDescription: String?,
): Modifier = clearAndSetSemantics {
    // Child semantics are cleared; with a null description the ring has no spoken text.
    if (contentDescription != null) this.contentDescription = contentDescription
}
