package app.friday.domain.presence

/**
 * The values that can be substituted into speech placeholders.
 *
 * [value] strips the `[` `]` `{` `}` bracket characters from name, task and event,
 * collapses whitespace and caps their length, so a fact cannot open a substitution site.
 * An absent value is `null` rather than an empty string.
 */
data class SpeechFacts(
    val name: String? = null,
    val task: String? = null,
    val event: String? = null,
    val time: String? = null,
    val count: Int? = null,
    val duration: String? = null,
) {
    /** The value for [placeholder], or null when the token has nothing to substitute. */
    fun value(placeholder: String): String? = when (placeholder) {
        "name" -> name?.clean()?.ifBlank { null }
        "task" -> task?.clean()?.ifBlank { null }
        "event" -> event?.clean()?.ifBlank { null }
        "time" -> time
        "count" -> count?.takeIf { it > 0 }?.toString()
        "duration" -> duration?.ifBlank { null }
        else -> null
    }

    /** Whether a usable name is present. */
    val hasName: Boolean get() = value("name") != null

    /** The facts joined into one comparable string. */
    internal val digest: String
        get() = listOf(name, task, event, time, count, duration).joinToString("\u0001")

    private fun String.clean(): String {
        // Brackets become spaces before runs are collapsed, so "a[b]c" turns into "a b c", not
        // "abc".
        val tidy = replace(UNSAFE, " ").replace(SPACES, " ").trim()
        // The ellipsis takes the last slot, so output never exceeds MAX_LENGTH: an 80-character
        // task becomes 59 characters plus "…", which is 60.
        return if (tidy.length <= MAX_LENGTH) tidy else tidy.take(MAX_LENGTH - 1).trimEnd() + "…"
    }

    private companion object {
        const val MAX_LENGTH = 60
        val UNSAFE = Regex("[\\[\\]{}]")
        val SPACES = Regex("\\s+")
    }
}
