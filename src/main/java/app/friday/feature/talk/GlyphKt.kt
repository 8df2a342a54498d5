@file:JvmName("GlyphKt")

package app.friday.feature.talk

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Default smallest glyph edge.
 */
val glyphSmall: Dp = 16.dp

/**
 * Scales the glyph's path `d` from its [Glyph.box] into [size] and strokes it
 * with [color] — e.g. `drawGlyph(Glyph.Done, size = 16.dp, color = stageTextColor)`.
 */
fun DrawScope.drawGlyph(
    glyph: Glyph,
    size: Dp,
    color: Color,
) {
    val sizePx = size.toPx()
    // For example, Up (box 20) drawn at 16 dp on a density of 2 gives 32 px, so the scale is 1.6.
    val scale = sizePx / glyph.box
    // The translate comes before the scale, so the centring offset stays in unscaled pixels.
    withTransform({
        // Center the scaled box in the draw area instead of pinning it to the
        // top-left.
        translate(
            (this@drawGlyph.size.width - sizePx) / 2f,
            (this@drawGlyph.size.height - sizePx) / 2f,
        )
        // Because the scale also applies to the stroke, stroke width stays in box units: 2.2 at
        // scale 1.6 draws 3.52 px.
        scale(scale, scale, pivot = Offset.Zero)
    }) {
        drawPath(
            path = glyph.path,
            color = color,
            style =
                Stroke(
                    width = glyph.stroke,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round,
                ),
        )
    }
}
