package app.friday.feature.focus.screen

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Dp

/**
 * A 24-unit stroke glyph, painted at any size. [slashOn], when given, draws the
 * glyph's slash: a wide pass in the backdrop colour carves the cut, then the
 * slash is stroked in [color].
 *
 * @param glyph  the icon to paint.
 * @param size   the square the glyph is fitted to.
 * @param color  the stroke colour.
 * @param modifier applied to the canvas.
 * @param slashOn the backdrop colour to carve the slash with, or null to draw
 *   no slash.
 * @param stroke  the stroke width in the glyph's own 24-unit field.
 */
@Composable
fun GlyphIcon(
    glyph: Glyph,
    size: Dp,
    color: Color,
    modifier: Modifier = Modifier,
    slashOn: Color? = null,
    stroke: Float = STROKE,
) {
    Canvas(modifier.size(size)) {
        // One glyph unit in pixels. The 24-unit field fills the canvas width: a 48 px canvas gives
        // 2, so the 2.2 default stroke paints 4.4 px wide. Height is not read, since the canvas is
        // square.
        val unit = this.size.width / GRID
        // Scaling about the top-left corner keeps glyph coordinates at the origin. Stroke widths
        // scale too, so every width here is in glyph units.
        scale(unit, unit, Offset.Zero) {
            drawPath(glyph.path, color, style = Stroke(stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
            val slash = glyph.slash
            if (slashOn != null && slash != null) {
                // The cut is drawn after the glyph, in the backdrop colour, so it covers the glyph
                // beneath the slash. At 5.4 against the 2.2 stroke, it leaves a 1.6-unit gap on
                // each side.
                val cut = Stroke(CUT, cap = StrokeCap.Round, join = StrokeJoin.Round)
                drawPath(slash, slashOn, style = cut)
                // The slash is stroked last, so it sits on top of its own cut.
                drawPath(slash, color, style = Stroke(stroke, cap = StrokeCap.Round, join = StrokeJoin.Round))
            }
        }
    }
}

/** Slash lines parsed from SVG `d` strings. */
internal val SLASH_BELL: Path = PathParser().parsePathString("M3 3l18 18").toPath()
/**
 * This runs the other diagonal from SLASH_BELL, from top-right to bottom-left.
 */
internal val SLASH_PHONE: Path = PathParser().parsePathString("M21 3L3 21").toPath()

/**
 * An SVG `rect` with a corner radius, as path data.
 *
 * @param x left edge.
 * @param y top edge.
 * @param w width.
 * @param h height.
 * @param r the corner radius.
 * @return an absolute SVG `d` outlining the rounded rect.
 */
fun rect(x: Float, y: Float, w: Float, h: Float, r: Float): String = buildString {
    // Edges run clockwise in screen space, with each corner a sweep-flag-1 arc. Keeping r at most
    // w/2 and h/2 stops the straight runs from going negative.
    append("M${x + r} ${y}H${x + w - r}")
    append("A$r $r 0 0 1 ${x + w} ${y + r}V${y + h - r}")
    append("A$r $r 0 0 1 ${x + w - r} ${y + h}H${x + r}")
    append("A$r $r 0 0 1 $x ${y + h - r}V${y + r}")
    append("A$r $r 0 0 1 ${x + r} ${y}Z")
}

/**
 * An SVG `circle` as path data: two half-circle arcs.
 *
 * @param cx centre x.
 * @param cy centre y.
 * @param r the radius.
 * @return an absolute SVG `d` outlining the circle.
 */
fun circle(cx: Float, cy: Float, r: Float): String =
    "M${cx - r} ${cy}A$r $r 0 1 0 ${cx + r} ${cy}A$r $r 0 1 0 ${cx - r} ${cy}Z"

/** The glyph field size, the default stroke width, and the width of the slash's carving pass. */
private const val GRID = 24f
private const val STROKE = 2.2f
/**
 * This width is in glyph units and is scaled with the glyph.
 */
private const val CUT = 5.4f
