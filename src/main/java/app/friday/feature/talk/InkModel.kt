/*
 * Flattens spans into one annotated string, bolding the referenced spans and recording their
 * character ranges, then paints a text layout of that string word by word. paint turns elapsed
 * time into a per-word alpha and passes each word's range to range. range clips to that range,
 * draws the ink and reference colors, and calls drawUnderline for the referenced parts. Once every
 * word has settled, the whole string is drawn in one pass.
 */
package app.friday.feature.talk

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight

import app.friday.domain.talk.TextSpan

/**
 * The spans flattened into one styled string, with the reference ranges and word starts it paints from.
 *
 * Words fade in one after another; reference ranges are repainted in a deeper color and underlined.
 */
internal class InkModel(
    spans: List<TextSpan>,
) {
    val text: AnnotatedString
    val plain: String
    /**
     * Holds inclusive ranges into plain, one per ref span, found by summing span lengths in the
     * same order the builder appended them.
     */
    val refs: List<IntRange>

    /**
     * Holds the offsets where words begin in plain; word i runs from starts[i] up to the next
     * start or the end of the text.
     */
    private val starts: IntArray

    init {
        val builder = AnnotatedString.Builder()
        spans.forEach {
            val at = builder.length
            builder.append(it.text)
            if (it.ref) builder.addStyle(SpanStyle(fontWeight = FontWeight.SemiBold), at, builder.length)
        }
        text = builder.toAnnotatedString()
        plain = text.text
        var at = 0
        refs =
            spans.mapNotNull {
                val range = if (it.ref) at..<(at + it.text.length) else null
                at += it.text.length
                range
            }
        starts = wordStarts(plain)
    }

    fun paint(
        scope: DrawScope,
        result: TextLayoutResult,
        elapsed: Float,
        firstWord: Int,
        ink: Color,
        deep: Color,
        underline: Color,
    ) {
        // Gives the time at which the last word's fade ends; for example, firstWord 2 with five
        // words gives (2 + 4) * 45 + 420 = 690.
        val settles = (firstWord + starts.size - 1) * 45f + 420f
        if (elapsed >= settles || starts.isEmpty()) {
            range(scope, result, 0, plain.length, 1f, ink, deep, underline)
            return
        }
        for (i in starts.indices) {
            // Each word starts 45 after the previous one and takes 420 to finish, and firstWord
            // shifts the whole sequence later.
            val raw = ((elapsed - (firstWord + i) * 45f) / 420f).coerceIn(0f, 1f)
            // Eased progress is scaled by 0.82 and raised by 0.18, so a word whose eased progress
            // is zero still draws at 0.18.
            val alpha = WordEasing.transform(raw) * 0.82f + 0.18f
            val end = if (i + 1 < starts.size) starts[i + 1] else plain.length
            range(scope, result, starts[i], end, alpha, ink, deep, underline)
        }
    }

    private fun range(
        scope: DrawScope,
        result: TextLayoutResult,
        from: Int,
        to: Int,
        alpha: Float,
        ink: Color,
        deep: Color,
        underline: Color,
    ) {
        if (to <= from) return
        val path = result.getPathForRange(from, to)
        // Drawing the full layout inside the clip shows only this segment, and overlapping
        // references are redrawn in deep under a nested clip at the same alpha.
        scope.clipPath(path) {
            drawText(result, color = ink.copy(alpha = ink.alpha * alpha))
            for (ref in refs) {
                if (ref.first >= to || ref.last + 1 <= from) continue
                val cut = result.getPathForRange(ref.first, ref.last + 1)
                clipPath(cut) { drawText(result, color = deep.copy(alpha = deep.alpha * alpha)) }
            }
        }
        // Underlines cover only the overlap of this segment with each reference, so a multi-word
        // reference fades in piece by piece.
        for (ref in refs) {
            val a = maxOf(from, ref.first)
            val b = minOf(to, ref.last + 1)
            if (b > a) {
                drawUnderline(scope, result, a, b, underline.copy(alpha = underline.alpha * alpha))
            }
        }
    }

    private fun drawUnderline(
        scope: DrawScope,
        result: TextLayoutResult,
        start: Int,
        end: Int,
        color: Color,
    ) {
        var stop = end
        // Trailing whitespace is trimmed so the underline does not run under spaces, and an
        // all-whitespace range draws nothing.
        while (stop > start && plain[stop - 1].isWhitespace()) stop--
        if (stop <= start) return
        val first = result.getLineForOffset(start)
        val last = result.getLineForOffset(stop - 1)
        for (line in first..last) {
            // Each line's underline starts at the line's left edge, or at start's position if the
            // range begins mid-line, and ends at the line's right edge or at stop's position.
            val left = if (start <= result.getLineStart(line)) result.getLineLeft(line) else result.getHorizontalPosition(start, true)
            val right = if (stop >= result.getLineEnd(line, true)) result.getLineRight(line) else result.getHorizontalPosition(stop, true)
            val y = result.getLineBaseline(line) + with(scope) { UnderlineOffset.toPx() }
            scope.drawLine(
                color = color,
                start = Offset(left, y),
                end = Offset(right, y),
                strokeWidth = with(scope) { UnderlineThickness.toPx() },
            )
        }
    }
}
