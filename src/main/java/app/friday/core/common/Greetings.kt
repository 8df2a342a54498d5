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
        val word = if (own.isEmpty()) ""
        else "" + own.joinToString("|") { Regex.escape(it) } + "))"
        return Regex(GREETING + """(?:,?\s+""" + word + "")
    }

    private const val CAPITALISED = ""

    private const val GREETING = """^(?:[Gg]ood\s+)?(?:[Mm]orning|[Aa]fternoon|[Ee]vening|[Hh]i|[Hh]ey|[Hh]ello)"""

    private val Whitespace = Regex("")
}
