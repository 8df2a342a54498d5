package app.friday.core.config

/**
 * A template over a fixed set of `{placeholder}`s with an optional `[ ]` span.
 */
object Template {
    /** The complete placeholder vocabulary; a template may use only these. */
    val placeholders: Set<String> = setOf("name", "task", "event", "time", "count", "duration")

    private val refSpan = Regex("""\[[^\[\]]*]""")
    private val placeholder = Regex("""\{([^{}]*)}""")

    /**
     * Strips `{name}` from [template] together with the comma or whitespace around it.
     * Recapitalises the first character if a leading `{name},` was removed.
     */
    fun withoutName(template: String): String {
        // Runs before the leading-name check; a leading {name} has nothing before it, so it
        // survives both patterns, e.g. "Hi, {name}" becomes "Hi".
        var out = template
            .replace(Regex("""\s*,\s*\{name}"""), "")
            .replace(Regex("""\s+\{name}"""), "")
        // Must be tested before the next line strips it, or the recapitalisation could never fire.
        val leadingWas = Regex("""^\{name}\s*,\s*""").containsMatchIn(out)
        out = out.replace(Regex("""^\{name}\s*,\s*"""), "").replace(Regex("""\{name}\s*"""), "")
        // For example, "{name}, your task" becomes "Your task".
        if (leadingWas && out.isNotEmpty()) out = out[0].uppercaseChar() + out.substring(1)
        return out
    }

    /** Number of `[ ]` spans in [template]. */
    fun refCount(template: String): Int = refSpan.findAll(template).count()

    /** The placeholder names used in [template]. */
    fun placeholdersIn(template: String): List<String> =
        placeholder.findAll(template).map { it.groupValues[1] }.toList()

    /**
     * Every structural problem with [template], empty when it's a valid template.
     */
    fun problems(template: String): List<String> {
        val out = mutableListOf<String>()
        if (template.isBlank()) out += "is empty"
        val refs = refCount(template)
        if (refs > 1) out += "has $refs [ref] spans, at most one is allowed"
        // Length 2 is exactly "[]".
        if (refSpan.findAll(template).any { it.value.length == 2 }) out += "has an empty [ref]"
        // Any bracket left after removing well-formed spans is nested or unmatched.
        val spanless = refSpan.replace(template, "")
        if (spanless.contains('[') || spanless.contains(']')) out += "has an unbalanced bracket"

        val unknown = placeholdersIn(template).filter { it !in placeholders }
        if (unknown.isNotEmpty()) out += "uses unknown placeholders ${unknown.map { "{$it}" }}"
        // An empty "{}" is reported as the unknown placeholder "{}", not as unbalanced.
        val unbalanced = placeholder.replace(template, "")
        if (unbalanced.contains('{') || unbalanced.contains('}')) out += "has an unbalanced brace"
        return out
    }
}
