package app.friday.core.character

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Stroke

/** One path with its colour and style, caching a rescaled stroke for drawing. */
class CatShape(val path: Path, val color: Color, val style: DrawStyle) {
    // The last rescaled stroke, kept so drawing at the same width allocates nothing.
    private var thinFor = 1f
    private var thin: DrawStyle = style

    fun styleAt(width: Float): DrawStyle =
        if (width == 1f || style !is Stroke) style
        else {
            // Only one width is cached, so alternating between two widths rebuilds the stroke each
            // time.
            if (width != thinFor) {
                // Only the width scales. For example, a 1.5 stroke at width 2 becomes 3, keeping
                // miter, cap, join and path effect.
                thin = Stroke(style.width * width, style.miter, style.cap, style.join, style.pathEffect)
                thinFor = width
            }
            thin
        }
}
