package app.friday.core.designsystem.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The icons' coordinate grid (24×24) and their default stroke weight. */
private const val GRID = 24f
/**
 * Stroke width is in grid units and scales with the path: at 22.dp, 1.8 × 22/24 ≈ 1.65 dp.
 */
private const val STROKE_UNITS = 1.8f

/** The shared vector glyph, stroked with round caps/joins in [tint] at [size]. */
@Composable
fun FridayGlyph(
    icon: FridayIcon,
    tint: Color,
    modifier: Modifier = Modifier,
    size: Dp = 22.dp,
    strokeWidth: Float = STROKE_UNITS,
) {
    // The path is parsed once per icon.
    val path = remember(icon) { PathParser().parsePathString(icon.path).toPath() }
    Canvas(modifier = modifier.size(size)) {
        // Scale the 24-unit grid to the canvas' smaller side.
        val unit = this.size.minDimension / GRID
        // Scaling about the origin anchors the glyph top-left, so a non-square canvas leaves the
        // extra space on the right or bottom.
        withTransform({ scale(unit, unit, Offset.Zero) }) {
            drawPath(
                path,
                tint,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
        }
    }
}
