package app.friday.feature.notebook

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The page's tiny markdown - bold, italic, bullets, lists.
 */
object PageMarks {

    const val BOLD = "**"
    const val ITALIC = "_"

    /** The most code points a page keeps; see [fits] and [clip]. */
    const val MAX_CHARS = 1000

    /** The marker a bulleted line starts with; [continueList] types it again for the next one. */
    const val BULLET = "- "

    /** The largest a list item's number can be. */
    private const val MAX_NUMBER = 999

    /** What a numbered line looks like: one to three digits, a dot, a space. */
    private val NUMBERED = Regex("^([0-9]{1,3})\\. ")

    /** An italic run: a mark, at least one other character on the same line, a mark. */
    private val ITALIC_RUN = Regex("_[^_\\n]+_")
    /** An empty pair of italic marks. */
    private val EMPTY_ITALIC = Regex("__")

    // ── Parsing ─────────────────────────────────────────────────────

    /** The length of a line's list marker, or 0 if it has none. */
    private fun lead(line: String) = when {
        line.startsWith(BULLET) -> BULLET.length
        else -> NUMBERED.find(line)?.value?.length ?: 0
    }

    /** [line] cut into runs of the same style, with the marks themselves left out. */
    fun spans(line: String): List<MarkSpan> {
        val hide = BooleanArray(line.length)
        val bold = BooleanArray(line.length)
        val italic = BooleanArray(line.length)
        for ((open, close) in boldPairs(line)) {
            for (i in open until open + 2) hide[i] = true
            for (i in close until close + 2) hide[i] = true
            for (i in open + 2 until close) bold[i] = true
        }
        for ((open, close) in italicPairs(line)) {
            hide[open] = true
            hide[close] = true
            for (i in open + 1 until close) italic[i] = true
        }
        val out = mutableListOf<MarkSpan>()
        val run = StringBuilder()
        var govBold = false
        var govItalic = false
        for (i in line.indices) {
            if (hide[i]) continue
            if (run.isNotEmpty() && (bold[i] != govBold || italic[i] != govItalic)) {
                out.add(MarkSpan(run.toString(), govBold, govItalic))
                run.clear()
            }
            govBold = bold[i]
            govItalic = italic[i]
            run.append(line[i])
        }
        if (run.isNotEmpty()) out.add(MarkSpan(run.toString(), govBold, govItalic))
        return out
    }

    /** A page's lines, with their list markers taken off and their spans parsed. */
    fun parse(text: String): List<MarkLine> = text.split('\n').map { raw ->
        val bulleted = raw.startsWith(BULLET)
        val number = if (bulleted) null else NUMBERED.find(raw)?.groupValues?.get(1)?.toInt()
        val body = raw.substring(lead(raw))
        MarkLine(bulleted, spans(body), number)
    }

    private fun boldPairs(line: String): List<Pair<Int, Int>> {
        val at = mutableListOf<Int>()
        var i = line.indexOf(BOLD)
        while (i >= 0) {
            at.add(i)
            i = line.indexOf(BOLD, i + BOLD.length)
        }
        return at.chunked(2).filter { it.size == 2 }.map { it[0] to it[1] }
    }

    private fun italicPairs(line: String): List<Pair<Int, Int>> =
        ITALIC_RUN.findAll(line).map { it.range.first to it.range.last }.toList()

    /** Draw [text] the way the marks mean it, without the marks. */
    fun reading(text: String, boldWeight: FontWeight = FontWeight.SemiBold): AnnotatedString = buildAnnotatedString {
        val lines = parse(text)
        lines.forEachIndexed { i, line ->
            if (line.bullet) append("• ")
            line.number?.let { append(it.toString() + ". ") }
            line.spans.forEach { span ->
                val style = SpanStyle(
                    fontWeight = if (span.bold) boldWeight else null,
                    fontStyle = if (span.italic) FontStyle.Italic else null,
                )
                if (!span.bold && !span.italic) {
                    append(span.text)
                } else {
                    pushStyle(style)
                    append(span.text)
                    pop()
                }
            }
            if (i < lines.lastIndex) append('\n')
        }
    }

    /**
     * The writing face: the marks stay in the text, dimmed in [markColor], and style
     * what they wrap.
     */
    fun editor(markColor: Color, boldWeight: FontWeight = FontWeight.SemiBold): VisualTransformation {
        return VisualTransformation { input ->
            val text = input.text
            val styled = buildAnnotatedString {
                append(text)
                val quiet = SpanStyle(color = markColor)
                var at = 0
                for (line in text.split('\n')) {
                    val lead = lead(line)
                    if (lead > 0) addStyle(quiet, at, at + lead)
                    boldPairs(line).forEach { (open, close) ->
                        addStyle(quiet, at + open, at + open + 2)
                        addStyle(SpanStyle(fontWeight = boldWeight), at + open + 2, at + close)
                        addStyle(quiet, at + close, at + close + 2)
                    }
                    italicPairs(line).forEach { (first, last) ->
                        val open = at + first
                        val close = at + last
                        addStyle(quiet, open, open + 1)
                        addStyle(SpanStyle(fontStyle = FontStyle.Italic), open + 1, close)
                        addStyle(quiet, close, close + 1)
                    }
                    ++at
                    at += line.length
                }
            }
            TransformedText(styled, OffsetMapping.Identity)
        }
    }

    // ── Writing: bold and italic ────────────────────────────────────

    /** Puts a bullet on the line under the cursor, or takes it off. */
    fun toggleBullet(value: TextFieldValue): TextFieldValue {
        val start = lineStart(value.text, value.selection.min)
        val old = lineAt(value.text, start)
        return relead(value, start, lead(old), if (old.startsWith(BULLET)) "" else BULLET)
    }

    /**
     * Takes the number off the line under the cursor, or gives it the number after the
     * line above's.
     */
    fun toggleNumber(value: TextFieldValue): TextFieldValue {
        val text = value.text
        val start = lineStart(text, value.selection.min)
        val old = lineAt(text, start)
        if (!old.startsWith(BULLET) && NUMBERED.containsMatchIn(old)) {
            return relead(value, start, lead(old), "")
        }
        val last = if (start == 0) null
        else NUMBERED.find(lineAt(text, lineStart(text, start - 1)))?.groupValues?.get(1)?.toInt()
        val n = ((last ?: 0) + 1).coerceAtMost(MAX_NUMBER).toString()
        return relead(value, start, lead(old), "$n. ")
    }

    /**
     * Unwraps a selection already between bold marks, steps over a closing mark under the
     * cursor, or wraps the selection (or an empty pair at the cursor) in bold marks.
     */
    fun toggleBold(value: TextFieldValue): TextFieldValue {
        val text = value.text
        val start = value.selection.min
        val end = value.selection.max
        val wrapped = start >= 2 && text.startsWith(BOLD, start - 2) && text.startsWith(BOLD, end)
        val closing = start == end && text.startsWith(BOLD, start) && insideBold(text, start)
        return when {
            wrapped -> value.copy(
                text = text.removeRange(end, end + 2).removeRange(start - 2, start),
                selection = TextRange(start - 2, end - 2),
            )
            closing -> value.copy(selection = TextRange(start + 2))
            start == end -> value.copy(
                text = text.substring(0, start) + BOLD + BOLD + text.substring(start),
                selection = TextRange(start + 2),
            )
            else -> value.copy(
                text = text.substring(0, start) + BOLD + text.substring(start, end) + BOLD + text.substring(end),
                selection = TextRange(start + 2, end + 2),
            )
        }
    }

    fun inBold(value: TextFieldValue): Boolean =
        insideBold(value.text, value.selection.min)

    /** Whether [at] sits after an odd number of bold marks on its line. */
    private fun insideBold(text: String, at: Int): Boolean {
        var count = 0
        var i = text.indexOf(BOLD, lineStart(text, at))
        while (i >= 0 && i < at) {
            count++
            i = text.indexOf(BOLD, i + BOLD.length)
        }
        return count % 2 == 1
    }

    /** Takes off the italic run under the cursor or selection, or puts one on the words it touches. */
    fun toggleItalic(value: TextFieldValue): TextFieldValue {
        val text = value.text
        val start = value.selection.min
        val end = value.selection.max
        val line = lineStart(text, start)
        val runs = italicPairs(lineAt(text, line)).map { (open, close) -> line + open to line + close }
        val selected = runs.firstOrNull { (open, close) ->
            if (start == end) open + 1 <= start && start < close
            else open <= start && end <= close + 1
        }
        // An empty pair of marks whose inside the cursor sits in.
        val ringing = start == end && start >= 1 &&
            EMPTY_ITALIC.findAll(text).any { it.range.first == start - 1 }
        val words = italicWords(text, start, end)
        // A cursor right before a closing mark steps over it.
        if (start == end && runs.any { it.second == start }) {
            return value.copy(selection = TextRange(start + ITALIC.length))
        }
        return when {
            selected != null -> unwrap(value, selected.first, selected.second)
            ringing -> unwrap(value, start - 1, start)
            words.isEmpty() -> emptyItalic(value, lead(lineAt(text, line)) + line)
            else -> wrapItalic(value, words)
        }
    }

    /** Where a selection edge lands once an italic's marks come off. */
    private fun unwrapMove(open: Int, close: Int, i: Int): Int = i -
        (if (i > open) ITALIC.length else 0) - (if (i <= close) 0 else ITALIC.length)

    /** One italic off, wherever its marks sit. */
    private fun unwrap(value: TextFieldValue, open: Int, close: Int): TextFieldValue {
        val text = value.text.removeRange(close, close + ITALIC.length)
            .removeRange(open, open + ITALIC.length)
        return value.copy(
            text = text,
            selection = TextRange(
                unwrapMove(open, close, value.selection.start),
                unwrapMove(open, close, value.selection.end),
            ),
        )
    }

    /** An italic opened with nothing between its marks - the cursor waits between them. */
    private fun emptyItalic(value: TextFieldValue, floor: Int): TextFieldValue {
        val at = value.selection.min
        val text = value.text.replaceRange(at, at, ITALIC + ITALIC)
        // Only kept past the line's list marker, and only if the inserted pair reads as one.
        val opened = at >= floor && EMPTY_ITALIC.findAll(text).any { it.range.first == at }
        return if (opened) value.copy(text = text, selection = TextRange(at + ITALIC.length))
        else value
    }

    /** Wraps [words] in italic marks, unless the marks would not pair up as a run. */
    private fun wrapItalic(value: TextFieldValue, words: IntRange): TextFieldValue {
        val text = value.text.substring(0, words.first) + ITALIC +
            value.text.substring(words.first, words.last + 1) + ITALIC +
            value.text.substring(words.last + 1)
        val kept = lineStart(text, words.first)
        val read = italicPairs(lineAt(text, kept)).any { (o, c) ->
            kept + o == words.first && kept + c == words.last + 2
        }
        return if (read) {
            val selection = if (value.selection.start != value.selection.end)
                TextRange(words.first + ITALIC.length, words.last + ITALIC.length + 1)
            else TextRange(value.selection.min + ITALIC.length)
            value.copy(text = text, selection = selection)
        } else value
    }

    /** The words a tap edits: the tapped one alone, or everything a selection touched. */
    private fun italicWords(text: String, rawStart: Int, rawEnd: Int): IntRange {
        val kept = lineStart(text, rawStart)
        val floor = kept + lead(lineAt(text, kept))
        val words = if (rawStart == rawEnd) wordAround(text, rawStart) else wholeWords(text, rawStart, rawEnd)
        return IntRange(words.first.coerceAtLeast(floor), words.last)
    }

    // Letters, digits and apostrophes make up a word.
    private fun wordy(c: Char): Boolean = c.isLetterOrDigit() || c == '\'' || c == '’'

    /** The whole word under a tap - one tap, one word. */
    private fun wordAround(text: String, at: Int): IntRange {
        var s = at
        var e = at
        while (s > 0 && wordy(text[s - 1])) s--
        while (e < text.length && wordy(text[e])) e++
        return s until e
    }

    /** Every word a selection touches, with whitespace trimmed off both ends. */
    private fun wholeWords(text: String, from: Int, to: Int): IntRange {
        var s = from
        var e = to
        while (s > 0 && wordy(text[s - 1]) && wordy(text[s])) s--
        while (e < text.length && wordy(text[e - 1]) && wordy(text[e])) e++
        while (s < e && text[s].isWhitespace()) s++
        while (e > s && text[e - 1].isWhitespace()) e--
        return s until e
    }

    /** Whether [at] sits between the marks of an italic run on its line. */
    private fun insideItalic(text: String, at: Int): Boolean {
        val start = lineStart(text, at)
        return italicPairs(lineAt(text, start)).any { (open, close) ->
            at <= start + close && start + open + 1 <= at
        }
    }

    // ── Writing: the line under the cursor ──────────────────────────

    fun inBullet(value: TextFieldValue): Boolean =
        lineAt(value.text, lineStart(value.text, value.selection.min)).startsWith(BULLET)

    fun inNumber(value: TextFieldValue): Boolean =
        parse(lineAt(value.text, lineStart(value.text, value.selection.min))).single().number != null

    fun inItalic(value: TextFieldValue): Boolean {
        return insideItalic(value.text, value.selection.min)
    }

    /**
     * After a typed return, carries the ended line's bullet or next number onto the new
     * line; a return on a line holding only its marker takes the marker off instead.
     */
    fun continueList(before: TextFieldValue, after: TextFieldValue): TextFieldValue {
        val cursor = after.selection.start
        val newline = cursor > 0 &&
            after.selection.collapsed &&
            after.text.length == before.text.length + 1 &&
            after.text[cursor - 1] == '\n' &&
            after.text.removeRange(cursor - 1, cursor) == before.text
        if (!newline) return after
        val firstCharOfLine = lineStart(after.text, cursor - 1)
        val firstLineText = after.text.substring(firstCharOfLine, cursor - 1)
        val isBulletLine = firstLineText.startsWith(BULLET)
        val next = if (isBulletLine) BULLET else NUMBERED.find(firstLineText)?.let {
            "${(it.groupValues[1].toInt() + 1).coerceAtMost(MAX_NUMBER)}. "
        } ?: return after
        if (firstLineText.length == lead(firstLineText) && lineAt(after.text, cursor).isEmpty()) {
            return after.copy(
                text = after.text.removeRange(firstCharOfLine, cursor),
                selection = TextRange(firstCharOfLine),
            )
        }
        return after.copy(
            text = after.text.substring(0, cursor) + next + after.text.substring(cursor),
            selection = TextRange(cursor + next.length),
        )
    }

    /** [text] with its empty bold and italic pairs taken out, until none are left. */
    fun tidy(text: String): String {
        var out = text
        do {
            val before = out
            out = EMPTY_ITALIC.replace(out.replace(BOLD + BOLD, ""), "")
        } while (out != before)
        return out
    }

    fun fits(text: String): Boolean = text.codePointCount(0, text.length) <= MAX_CHARS

    /** [text] cut to [MAX_CHARS] code points. */
    fun clip(text: String): String =
        if (text.codePointCount(0, text.length) <= MAX_CHARS) text
        else text.substring(0, text.offsetByCodePoints(0, MAX_CHARS))

    private fun lineStart(text: String, at: Int): Int =
        if (at == 0) 0 else text.lastIndexOf('\n', at - 1) + 1

    private fun lineAt(text: String, start: Int): String {
        val end = text.indexOf('\n', start)
        return if (end < 0) text.substring(start) else text.substring(start, end)
    }

    /** Swaps the [old]-long marker at [start] for [lead], keeping the selection on the same text. */
    private fun relead(value: TextFieldValue, start: Int, old: Int, lead: String): TextFieldValue {
        fun move(i: Int): Int = when {
            i < start -> i
            i < start + old -> start + lead.length
            else -> i - old + lead.length
        }
        val text = value.text.substring(0, start) + lead + value.text.substring(start + old)
        return value.copy(
            text = text,
            selection = TextRange(move(value.selection.start), move(value.selection.end)),
        )
    }
}
