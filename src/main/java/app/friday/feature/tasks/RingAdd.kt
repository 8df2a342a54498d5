/*
 * Draws a tappable add button whose background and inner ring art change with a ready flag. It
 * also provides a reusable DrawScope routine that draws the ring itself. RingAddButton paints the
 * circle behind the content, then gives a 26 dp Canvas to drawTaskRing. That routine scales
 * constants from a 26-unit design box to pixels. It draws dashed arcs for counts 2 to 8 and a
 * plain circle otherwise, with an optional tick on top.
 */
package app.friday.feature.tasks

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI

import app.friday.core.config.ColorRole
import app.friday.core.designsystem.AnimatedPalette
import app.friday.core.designsystem.FridayTheme

/** Add button: a circle holding a ring with one dash per item
 *  (2..8 dashes, otherwise a full ring), showing a tick when it is
 *  ready and the count is at most one. When not ready the circle is
 *  outlined and the state description is announced. */
@Composable
fun RingAddButton(
    count: Int,
    ready: Boolean,
    description: String,
    notReady: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = FridayTheme.palette
    Box(
        modifier = modifier
            .size(AddSize)
            .drawBehind {
                if (ready) {
                    drawCircle(color = palette.color(ColorRole.SheetInk))
                } else {
                    // The radius is inset by half the stroke so the outline's outer edge meets the
                    // box edge instead of being clipped.
                    val stroke = RuleWidth.toPx()
                    drawCircle(
                        color = palette.color(ColorRole.SheetFaint),
                        radius = size.minDimension / 2f - stroke / 2f,
                        style = Stroke(width = stroke),
                    )
                }
            }
            .clickable(role = Role.Button, onClick = onClick)
            .semantics {
                contentDescription = description
                // Only the not-ready state sets a state description, so a ready button announces
                // just its content description.
                if (!ready) stateDescription = notReady
            },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(AddRing)) {
            val color = palette.color(
                if (ready) ColorRole.Sheet else ColorRole.SheetMuted,
            )
            // Count is raised to at least 1, so zero or negative counts fall to the full-circle
            // branch. The tick tests the raw count, so 0 or a negative value with ready set also
            // shows it.
            drawTaskRing(
                color = color,
                count = count.coerceAtLeast(1),
                tick = ready && count <= 1,
                center = center,
                box = size.minDimension,
            )
        }
    }
}

// Design canvas for the ring art (ring radius 10 + stroke 2, tick
// points) — scaled by box/RingBox to the drawn size.
private const val RingBox = 26f
private const val RingRadius = 10f
private const val RingStroke = 2f
private const val MaxSegments = 8
private const val SegmentGap = 0.32
private const val TickStroke = 2.2f
private const val TickX1 = 8.6f
private const val TickY1 = 13.4f
private const val TickX2 = 11.6f
private const val TickY2 = 16.4f
private const val TickX3 = 17.4f
private const val TickY3 = 10f

fun DrawScope.drawTaskRing(
    color: Color,
    count: Int,
    tick: Boolean,
    center: Offset,
    box: Float,
    accent: Color? = null,
) {
    // The accent, when given, recolours only the ring; the tick below keeps the base color.
    val accentColor = accent ?: color
    // For example, a 26 dp canvas at density 2 gives box 52 px and scale 2, so the ring radius is
    // 20 px and the stroke 4 px.
    val scale = box / RingBox
    // Tick points are design-box coordinates, so they are offset from this corner; the ring uses
    // center directly.
    val topLeft = Offset(center.x - box / 2f, center.y - box / 2f)
    val radius = scale * RingRadius
    val stroke = Stroke(width = scale * RingStroke, cap = StrokeCap.Round)

    // The range is 2..8 inclusive, so a count of 1 or above 8 draws a full circle.
    if (count in 2 until MaxSegments + 1) {
        val step = 2 * PI / count
        for (i in 0 until count) {
            // Dashes start at twelve o'clock and are shifted by half the gap so each gap straddles
            // a segment boundary. For count 4, step is about 1.571 rad and sweep about 1.251 rad
            // (about 71.7°). The first dash starts near -80.8°.
            val start = -PI / 2 + i * step + SegmentGap / 2
            val sweep = step - SegmentGap
            drawArc(
                color = accentColor,
                startAngle = Math.toDegrees(start).toFloat(),
                sweepAngle = Math.toDegrees(sweep).toFloat(),
                useCenter = false,
                topLeft = Offset(center.x - radius, center.y - radius),
                size = Size(radius * 2, radius * 2),
                style = stroke,
            )
        }
    } else {
        // This stroke has no round cap because a closed circle has no ends to cap.
        drawCircle(color = accentColor, radius = radius, center = center, style = Stroke(width = scale * RingStroke))
    }

    if (tick) {
        val tickPath = Path().apply {
            moveTo(topLeft.x + scale * TickX1, topLeft.y + scale * TickY1)
            lineTo(topLeft.x + scale * TickX2, topLeft.y + scale * TickY2)
            lineTo(topLeft.x + scale * TickX3, topLeft.y + scale * TickY3)
        }
        drawPath(
            tickPath,
            color,
            style = Stroke(
                width = scale * TickStroke,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            ),
        )
    }
}

private val AddSize: Dp = 44.dp
private val AddRing: Dp = 26.dp
private val RuleWidth: Dp = 1.dp
