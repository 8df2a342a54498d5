package app.friday.domain.talk

/**
 * Splits a Friday line into the words to show and the spans that name a fact, marked
 * with `<ref>` tags.
 */
object ReplyText {
    private const val OPEN = "<ref>"
    private const val CLOSE = "</ref>"

    fun spans(line: String): List<TextSpan> {
        val out = mutableListOf<TextSpan>()
        val plain = StringBuilder()
        var at = 0
        while (at < line.length) {
            // An unmatched tag is not a marker: it ships as the words it was written with.
            val open = line.indexOf(OPEN, at)
            // The close tag is searched only after the open one, so a "</ref>" before any "<ref>"
            // stays plain text.
            val close = if (open < 0) -1 else line.indexOf(CLOSE, open + OPEN.length)
            if (open < 0 || close < 0) {
                plain.append(line, at, line.length)
                break
            }
            plain.append(line, at, open)
            val name = line.substring(open + OPEN.length, close)
            // An empty "<ref></ref>" yields no span, and the text on both sides of it joins into
            // one plain span.
            if (name.isNotEmpty()) {
                // Plain text is flushed first to keep order: "See <ref>milk</ref> now" gives "See
                // ", "milk" (fact), " now".
                if (plain.isNotEmpty()) out.add(TextSpan(plain.toString(), false))
                plain.clear()
                out.add(TextSpan(name, true))
            }
            at = close + CLOSE.length
        }
        if (plain.isNotEmpty()) out.add(TextSpan(plain.toString(), false))
        return out
    }

    /** The line's text with the marker tags removed. */
    fun plain(line: String): String = spans(line).joinToString("") { it.text }
}
