/*
 * Wraps an optional phrase matcher as a text predicate using its soft check.
 */
package app.friday.feature.talk

import app.friday.domain.talk.PhraseMatcher

/** A `null` matcher soft-matches nothing. */
internal class SoftPhraseFilter(private val phrases: PhraseMatcher?) : (String) -> Boolean {
    override fun invoke(text: String) = phrases?.isSoft(text) ?: false
}
