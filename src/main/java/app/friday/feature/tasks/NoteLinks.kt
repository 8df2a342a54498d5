package app.friday.feature.tasks

/**
 * Finds the links in a task's notes, so a chip can show each one.
 */
object NoteLinks {
    /** At most this many link chips are shown. */
    private const val MAX_CHIPS = 3

    /** Punctuation trimmed off the end of a matched URL. */
    private const val TRAILING = ".,;:!?)"

    /**
     * Stops at whitespace, angle brackets and quotes; trailing punctuation is trimmed afterwards
     * in ranges.
     */
    private val Url = Regex("""https?://[^\s<>"']+""", RegexOption.IGNORE_CASE)

    private val Scheme = Regex("""^https?://""", RegexOption.IGNORE_CASE)

    /** The distinct links in the notes, up to [MAX_CHIPS], each as a chip. */
    fun find(notes: String?): List<NoteLink> =
        all(notes).distinct().take(MAX_CHIPS).map(::link)

    /** Every URL in [text], as substrings. */
    internal fun all(text: String?): List<String> {
        // Null notes give no links.
        val source = text ?: ""
        return ranges(source).map { source.substring(it) }
    }

    /** The span of every URL in [text] whose label isn't empty, trailing punctuation excluded. */
    internal fun ranges(text: String): List<IntRange> =
        Url.findAll(text).mapNotNull { match ->
            val url = match.value.trimEnd { it in TRAILING }
            val range = match.range.first until (match.range.first + url.length)
            if (label(url).isEmpty()) null else range
        }.toList()

    /** What shows in the chip: the address without its scheme or trailing slash. */
    internal fun label(url: String): String = Scheme.replaceFirst(url, "").trimEnd('/')

    private fun link(url: String): NoteLink {
        val label = label(url)
        // The third field is the label up to its first slash: "a.b/c/d" gives "a.b".
        return NoteLink(url, label, label.substringBefore('/'))
    }
}
