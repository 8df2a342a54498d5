package app.friday.feature.focus.screen

/** Flows the sentence into lines, and reads back where each tappable run sits. */
object SentenceLayout {

    private const val ELLIPSIS = ""

    /**
     * Gives each of [words] a line and an x offset. A run of unbreakable words of one
     * kind is measured as a whole, so it wraps as one piece.
     */
    fun place(words: List<Word>, widths: List<Float>, space: Float, maxWidth: Float, inputExtra: Float = 0f): List<WordPlace> {
        require(words.size == widths.size)
        val places = ArrayList<WordPlace>(words.size)
        var line = 0
        var x = 0f
        for (i in words.indices) {
            val kind = words[i].kind
            val tail = kind.unbreakable && i > 0 && words[i - 1].kind == kind
            var width = widths[i]
            if (kind.unbreakable && !tail) {
                var j = i + 1
                while (j < words.size && words[j].kind == kind) { width += space + widths[j]; j++ }
            }
            // Input words get extra room before them, except at the start of a line.
            val gap = if (kind == WordKind.Input) inputExtra else 0f
            if (x > 0f && x + gap + width > maxWidth && !tail) { line++; x = 0f }
            if (x > 0f) x += gap
            places.add(WordPlace(line = line, x = x))
            x += widths[i] + space + if (kind == WordKind.Input) inputExtra else 0f
        }
        return places
    }

    /**
     * Cuts words wider than [maxWidth], then, while the sentence runs past [maxLines] lines
     * and at least two [WordKind.What] words remain, drops the last of them.
     */
    fun fit(words: List<Word>, measure: (String) -> Float, space: Float, maxWidth: Float, maxLines: Int, inputExtra: Float = 0f): List<Word> {
        val shown = ArrayList<Word>(words.size)
        val widths = ArrayList<Float>(words.size)
        fun add(at: Int, word: Word, width: Float) {
            val fits = width <= maxWidth || word.kind == WordKind.Input
            val text = if (fits) word.text else cut(word.text, measure, maxWidth)
            shown.add(at, word.copy(text = text))
            widths.add(at, if (fits) width else measure(text))
        }
        for (w in words) add(shown.size, w, measure(w.text))
        while (true) {
            val lines = place(shown, widths, space, maxWidth, inputExtra).maxOfOrNull { it.line } ?: 0
            if (lines < maxLines) return shown
            val whats = shown.indices.filter { shown[it].kind == WordKind.What }
            if (whats.size < 2) return shown
            // Drop the last What word and re-add the one before it with a new ending.
            val last = whats[whats.size - 2]
            shown.removeAt(whats.last()); widths.removeAt(whats.last())
            val cut = shown.removeAt(last)
            widths.removeAt(last)
            val stopped = cut.text.trimEnd(*charArrayOf()) + ""
            add(last, cut.copy(text = stopped), measure(stopped))
        }
    }

    /** The longest prefix of [text] that still fits in [maxWidth] with [ELLIPSIS] after it. */
    internal fun cut(text: String, measure: (String) -> Float, maxWidth: Float): String {
        val body = text.trimEnd(*charArrayOf())
        var low = 0
        var high = body.length
        while (low < high) {
            val mid = (low + high + 1) / 2
            if (measure(prefix(body, mid) + ELLIPSIS) <= maxWidth) low = mid else high = mid - 1
        }
        return prefix(body, low).trimEnd() + ELLIPSIS
    }

    /** The first [length] units, never through a surrogate pair. */
    private fun prefix(text: String, length: Int): String {
        val split = if (length in 1 until text.length && text[length - 1].isHighSurrogate()) length - 1 else length
        return text.substring(0, split)
    }

    /** One tappable run per [WordKind], broken where the sentence breaks. */
    fun runs(words: List<Word>, places: List<WordPlace>, widths: List<Float>): List<TapRun> {
        if (places.size != words.size || widths.size != words.size) return emptyList()
        val runs = ArrayList<TapRun>()
        for (i in words.indices) {
            val kind = words[i].kind
            if (!kind.tappable) continue
            val at = places[i]
            val open = runs.lastOrNull()
            if (open != null && i > 0 && words[i - 1].kind == kind && places[i - 1].line == at.line) {
                runs[runs.size - 1] = open.copy(to = at.x + widths[i])
            } else runs.add(TapRun(kind, at.line, at.x, at.x + widths[i]))
        }
        return runs
    }
}
