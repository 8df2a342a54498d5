package app.friday.core.common

/** Where the small talk opens. */
object Greetings {
    /**
     * The end of [text]'s leading greeting, counting the [name] that may follow it; 0 when it
     * does not open with a covered greeting.
     */
    fun openingEnd(text: String, name: String? = null): Int =
        opening(name).find(text)?.range?.last?.plus(1) ?: 0

    private fun opening(name: String?): Regex {
        val own = name?.split(Whitespace).orEmpty().filter(String::isNotEmpty)
        // Without a name, a capitalised word after the greeting is taken as one; with it, only the
        // name counts, in any case. The greeting must end a word, and the punctuation and spaces
        // after it are part of the opening.
        val word = if (own.isEmpty()) CAPITALISED
        else "(?i:(?:" + own.joinToString("|") { Regex.escape(it) } + "))"
        return Regex(GREETING + """(?:,?\s+""" + word + """)?(?![\p{L}\p{N}])[,.!]*\s*""")
    }

    private const val CAPITALISED = """\p{Lu}\p{L}*"""

    private const val GREETING = """^(?:[Gg]ood\s+)?(?:[Mm]orning|[Aa]fternoon|[Ee]vening|[Hh]i|[Hh]ey|[Hh]ello)"""

    private val Whitespace = Regex("""\s+""")
}
