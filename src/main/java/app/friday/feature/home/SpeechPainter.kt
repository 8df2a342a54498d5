package app.friday.feature.home

import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText

/** Runs [block] with the [DrawScope] offset down by [dy], restored on every exit. */
private inline fun DrawScope.offsetDown(dy: Float, block: () -> Unit) {
    drawContext.transform.translate(top = dy)
    try {
        block()
    } finally {
        // Undo the shift in finally so a throwing block never leaves later drawing offset.
        drawContext.transform.translate(top = -dy)
    }
}

/**
 * Paints the visible letters of a [line] from [result] onto [scope], recoating its
 * reference letters and underlining them.
 */
internal class SpeechPainter(
    private val scope: DrawScope,
    private val result: TextLayoutResult,
    val line: SpeechLine,
    private val ink: Color,
    private val deep: Color,
    private val underline: Color,
) {
    /**
     * Paints the letters in [from, to) at [alpha], shifted down by [drop]. Inside the clip
     * the [ink] pass paints the range, then any reference letters inside it are overpainted
     * in [deep]. Empty ranges and non-positive alpha draw nothing.
     */
    fun range(from: Int, to: Int, alpha: Float, drop: Float) {
        if (to <= from || alpha <= 0f) return
        scope.offsetDown(drop) {
            scope.clipPath(path = result.getPathForRange(from, to), clipOp = ClipOp.Intersect) {
                drawText(result, color = ink.copy(alpha = ink.alpha * alpha))
                // Half-open ranges overlap only when each starts before the other ends.
                if (line.hasRef && from < line.refEnd && to > line.refStart) {
                    val refPath = result.getPathForRange(line.refStart, line.refEnd)
                    // This clip intersects with the range clip, so deep covers only the shared
                    // letters.
                    clipPath(path = refPath, clipOp = ClipOp.Intersect) {
                        drawText(result, color = deep.copy(alpha = deep.alpha * alpha))
                    }
                }
            }
            // The underline spans only the part of the reference inside this range.
            if (line.hasRef) {
                // E.g. range 3..10 with reference 6..14 underlines 6..10.
                val s = maxOf(from, line.refStart)
                val e = minOf(to, line.refEnd)
                // Drawn outside the clip at 75% of alpha: 0.8 gives 0.6.
                if (e > s) scope.drawUnderline(result, s, e, underline.copy(alpha = alpha * 0.75f))
            }
        }
    }
}
