package app.friday.domain.talk

import java.text.Normalizer
import java.util.regex.Pattern

/**
 * Phrase matching: normalize, then test plain phrases for a whole-word hit and trailing-`*`
 * stems for a prefix hit.
 */
class PhraseMatcher(crisis: List<String>, soft: List<String>) {

    private val crisisPatterns = crisis.map { compile(it) }
    private val softPatterns = soft.map { compile(it) }

    /**
     * find() rather than matches(): a phrase may hit anywhere in the text, not only the whole of
     * it.
     */
    fun isCrisis(text: String): Boolean = hits(crisisPatterns, text)

    fun isSoft(text: String): Boolean = hits(softPatterns, text)

    private fun hits(patterns: List<Pattern>, text: String): Boolean {
        val clean = normalize(text)
        return patterns.any { it.matcher(clean).find() }
    }

    companion object {
        /**
         * Char.isWhitespace does not count U+0085, so collapseSpaces checks it by hand.
         */
        private const val NEXT_LINE = '\u0085'
        private val APOSTROPHES = Regex("[\u2018\u2019\u02bc`\u00b4]")

        /** A phrase or text: NFKC-normalized, lowercased, typographic quotes straightened, whitespace collapsed. */
        fun normalize(text: String): String {
            val s = Normalizer.normalize(text, Normalizer.Form.NFKC)
                .lowercase()
            // Phrases go through this same step, so "don't" in a phrase list matches "don’t" typed
            // with a curly quote.
            val straight = APOSTROPHES.replace(s, "'")
            return collapseSpaces(straight)
        }

        /** Each whitespace run to one space, with leading and trailing runs dropped;
         * NEXT LINE (U+0085) counts as whitespace too. */
        private fun collapseSpaces(text: String): String {
            val out = StringBuilder(text.length)
            var space = false
            for (c in text) {
                if (c.isWhitespace() || c == NEXT_LINE) {
                    space = true
                } else {
                    // A space is written only before a following character, so leading and
                    // trailing runs never reach the output.
                    if (space && out.isNotEmpty()) out.append(' ')
                    space = false
                    out.append(c)
                }
            }
            return out.toString()
        }

        /** `hurt*` matches any word starting so; a plain phrase matches whole words only. */
        private fun compile(phrase: String): Pattern {
            val stem = phrase.endsWith("*")
            // The phrase gets the same normalizing as the text, and quote() makes regex symbols in
            // it literal.
            val body = Pattern.quote(normalize(if (stem) phrase.dropLast(1) else phrase))
            // A word boundary is the text's edge or any character other than a-z and 0-9;
            // stems need it only before the phrase.
            val gap = """[^a-z0-9]"""
            // With this gap, "hurt" matches "i'm hurt." but not "unhurt", and "hurt*" matches
            // "hurting".
            val open = "(^|$gap)"
            val close = if (stem) "" else "($|$gap)"
            return Pattern.compile(open + body + close)
        }
    }
}
