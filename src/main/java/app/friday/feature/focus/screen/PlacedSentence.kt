package app.friday.feature.focus.screen

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * Where the sentence's words landed on screen, kept for hit-testing taps and for drawing each
 * word's decoration.
 *
 * Word x positions are relative to the content column; the column's left edge is added when
 * hit-testing and drawing rather than baked into every place.
 */
internal class PlacedSentence {

    private var places: List<WordPlace> = emptyList()
    private var widths: List<Float> = emptyList()
    private var runs: List<TapRun> = emptyList()
    private var left = 0f
    private var centre = 0f
    private var pitch = 0f
    private var underline = 0f

    fun update(
        words: List<Word>,
        places: List<WordPlace>,
        widths: List<Float>,
        left: Float,
        centre: Float,
        pitch: Float,
        underline: Float
    ) {
        this.places = places
        this.widths = widths
        this.left = left
        this.centre = centre
        this.pitch = pitch
        this.underline = underline
        // Runs are rebuilt on every update, so hit-testing always uses the latest layout.
        this.runs = SentenceLayout.runs(words, places, widths)
    }

    /**
     * The tap target under a screen-space point, or null. Where several runs match, the one whose
     * line is vertically nearest wins.
     */
    fun hit(at: Offset, height: Float): WordKind? =
        runs.filter { run ->
            val y = centre + run.line * pitch
            // Both x edges are inclusive, and left is added because run bounds stay
            // column-relative. A point exactly height / 2 from a line still counts.
            at.x >= left + run.from && at.x <= left + run.to &&
                abs(at.y - y) <= height / 2f
        }.minByOrNull { abs(at.y - (centre + it.line * pitch)) }?.kind

    /**
     * Every decoration a word wears, drawn where it landed: Verb / What / Length get an accent
     * underline, Blank a dashed line, and Input a filled slab with an accent ring and a caret past
     * its right edge. Plain words get nothing.
     */
    fun draw(scope: DrawScope, words: List<Word>, look: FocusLook) {
        with(scope) {
            // places and widths are indexed by the word's position, so a word list that no longer
            // matches the last update draws nothing rather than reading the wrong or a missing
            // place.
            if (places.size != words.size) return
            val line = 2.dp.toPx()
            val dash = 4.dp.toPx()
            val gap = 3.dp.toPx()

            // Adjacent words of one kind on one line are a run: a single underline under the lot
            // instead of one segment a word's-width at a time.
            var runStart: Float? = null
            words.forEachIndexed { i, word ->
                val base = places[i]
                val at = WordPlace(base.line, base.x + left)
                val w = widths[i]
                val y = centre + at.line * pitch
                // A run needs the same kind on the same line, so a wrapped phrase starts a fresh
                // underline on each line.
                val sameRun = i > 0 && words[i - 1].kind == word.kind && places[i - 1].line == base.line

                when (word.kind) {
                    WordKind.Verb, WordKind.What, WordKind.Length -> {
                        // A continuing word starts its underline at the previous word's right
                        // edge, which also covers the gap between them. If the last word ended at
                        // 120 and this one spans 128..168, the line runs from 120 to 168.
                        val from = if (sameRun) runStart ?: at.x else at.x
                        runStart = at.x + w
                        scope.drawLine(
                            look.accent.copy(alpha = look.alpha.underline),
                            Offset(from, y + underline), Offset(at.x + w, y + underline), line
                        )
                    }
                    WordKind.Blank -> {
                        var x = 0f
                        // The last dash is clipped to the word's width, and a zero width draws no
                        // dash at all.
                        while (x < w) {                     // dashes running out, gaps between them
                            scope.drawLine(
                                look.accent.copy(alpha = BLANK_LINE_ALPHA),
                                Offset(at.x + x, y + underline),
                                Offset(at.x + minOf(w, x + dash), y + underline),
                                line
                            )
                            x += dash + gap
                        }
                    }
                    WordKind.Input -> {
                        // The slab reaches 6dp left of the word and 10dp past its right edge, and
                        // from 26dp above the line centre to 22dp below it.
                        val left = at.x - 6.dp.toPx()
                        val top = y - 26.dp.toPx()
                        val size = Size(16.dp.toPx() + w, 48.dp.toPx())
                        val corner = CornerRadius(10.dp.toPx())
                        drawRoundRect(look.ink.copy(alpha = look.alpha.keyField), Offset(left, top), size, corner)
                        drawRoundRect(
                            look.accent, Offset(left, top), size, corner,
                            style = Stroke(1.4.dp.toPx())
                        )
                        val right = at.x + w
                        // The caret, just past the word's right edge.
                        scope.drawLine(
                            look.accent, Offset(right + 3.dp.toPx(), y - 18.dp.toPx()),
                            Offset(right + 3.dp.toPx(), y + 16.dp.toPx()), line
                        )
                    }
                    WordKind.Plain -> Unit
                }

                // A word that neither continues a run nor is underlined itself ends the current run.
                if (!sameRun && word.kind !in UNDERLINED) runStart = null
            }
        }
    }

    private companion object {
        /** Alpha of the blank's dashed line. */
        const val BLANK_LINE_ALPHA = 0.588f
        /**
         * This set must list the same kinds as the underline branch in draw.
         */
        val UNDERLINED = setOf(WordKind.Verb, WordKind.What, WordKind.Length)
    }
}
