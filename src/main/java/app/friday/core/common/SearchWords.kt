package app.friday.core.common

import java.text.Normalizer

/**
 * Whole-word prefix matching for search boxes: every word of the query must start some word of
 * the searched text.
 *
 * Folding strips combining marks, lowercases, drops dots, turns hyphens into spaces and collapses
 * spacing.
 */
object SearchWords {
    fun of(vararg texts: String): List<String> = of(texts.asList())

    fun of(texts: List<String>): List<String> =
        fold(texts.joinToString(" ")).split(' ').filter(String::isNotEmpty)

    fun matches(words: List<String>, query: String): Boolean =
        fold(query).split(' ').filter(String::isNotEmpty)
            .all { word -> words.any { it.startsWith(word) } }

    fun fold(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace(Marks, "")
            .lowercase()
            .replace(".", "")
            .replace('-', ' ')
            .replace(Spaces, " ")
            .trim()

    /** Combining marks, left behind by NFD: "é" folds to "e". */
    private val Marks = Regex("""\p{M}+""")

    private val Spaces = Regex("""\s+""")
}
