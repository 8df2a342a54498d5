package app.friday.feature.home

/**
 * Reveals a line word by word: each word rises and fades in on a stagger, while
 * words that have arrived are painted at full ink. With reduced motion the whole
 * line fades in at once.
 */
internal class Reveal(
    private val starts: IntArray,
    private val total: Float,
    private val wordMs: Float,
    private val staggerMs: Float,
    private val reduced: Boolean,
) {
    /** Paints the line as it stands [elapsed] ms in; [rise] is the lift of a word that has not arrived yet. */
    fun paint(elapsed: Float, painter: SpeechPainter, rise: Float) {
        val end = painter.line.text.length
        // With no word starts, or once the total time has passed, the whole line is painted at
        // full ink.
        if (elapsed >= total || starts.isEmpty()) {
            painter.range(0, end, 1f, 0f)
            return
        }
        if (reduced) {
            // Reduced motion fades the whole line linearly over the total time.
            painter.range(0, end, (elapsed / total).coerceIn(0f, 1f), 0f)
            return
        }

        // Counts words whose fade has finished. With wordMs 300, staggerMs 100 and elapsed 450,
        // fading is 2 and cursor is 4, so words 2 to 4 are mid-rise.
        val fading = minOf(
            starts.size,
            if (elapsed >= wordMs) ((elapsed - wordMs) / staggerMs).toInt() + 1 else 0,
        )
        val cursor = minOf(starts.size - 1, (elapsed / staggerMs).toInt())

        if (fading > 0) painter.range(0, endOf(fading - 1, end), 1f, 0f)
        // The range is empty when every word has finished fading.
        for (word in fading..cursor) {
            val progress = ((elapsed - word * staggerMs) / wordMs).coerceIn(0f, 1f)
            val arrival = WordEasing.transform(progress)
            val from = starts[word]
            painter.range(from, endOf(word, end), arrival, (1f - arrival) * rise)
        }
    }

    /** The exclusive end of word [index]. */
    private fun endOf(index: Int, length: Int): Int =
        if (index + 1 < starts.size) starts[index + 1] else length
}
