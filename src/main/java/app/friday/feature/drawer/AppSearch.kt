package app.friday.feature.drawer

import java.text.Normalizer
import java.util.Comparator

/**
 * Matching rules for the drawer search. The score table ranks a prefix of the
 * whole name on top, then word starts, then initials (2+ chars), then a
 * substring as a last resort — the last two need at least two query chars so a
 * lone `a` doesn't match half the list.
 *
 * Pure functions — no Android types, fully unit-testable.
 */

private const val SCORE_PREFIX = 4
private const val SCORE_WORD_PREFIX = 3
private const val SCORE_INITIALS = 2
private const val SCORE_CONTAINS = 1

/** The glyph every non-alphanumeric first character gets bucketed under. */
const val OTHER_LETTER = '#'

/** Below this every char is plain ASCII and only needs lowercasing. */
private const val ASCII_LIMIT = 128

/**
 * Diacritic-insensitive + case-insensitive fold applied to labels and queries
 * symmetrically, char by char so the length is kept. NFD splits `é` into `e` +
 * `◌́`; the base char is kept unless the char itself decomposes to a combining
 * mark, and a final lowercase makes the match case-blind. Pure ASCII chars skip
 * the normalization.
 */
fun fold(text: String): String {
    // One output char per input char, so an index into the fold is the same index into the input.
    val out = CharArray(text.length)
    for (i in text.indices) out[i] = foldChar(text[i])
    return String(out)
}

private fun foldChar(c: Char): Char {
    // ASCII needs no normalization; lowercasing alone is enough.
    if (c.code < ASCII_LIMIT) return c.lowercaseChar()
    // The first char of the NFD form is the base letter, e.g. `é` gives `e` followed by the
    // combining accent.
    val first = Normalizer.normalize("$c", Normalizer.Form.NFD)[0]
    val type = Character.getType(first)
    // A char whose decomposition starts with a combining mark has no base letter, so the char
    // itself is kept.
    val isMark = type == Character.NON_SPACING_MARK.toInt() ||
        type == Character.COMBINING_SPACING_MARK.toInt()
    return if (isMark) c.lowercaseChar() else first.lowercaseChar()
}

/** Trim and fold a raw query. */
fun foldQuery(query: CharSequence): String =
    fold(query.toString().trim())

/** Scores [app] against an already folded [query]; 0 means no match. */
fun score(app: DrawerApp, query: String): Int = when {
    // Branches are tried in order, so a name gets only its highest score.
    app.folded.startsWith(query) -> SCORE_PREFIX
    app.words.any { it.startsWith(query) } -> SCORE_WORD_PREFIX
    // One-char queries never reach these two checks, so `a` matches only a name or word start.
    query.length > 1 && app.initials.startsWith(query) -> SCORE_INITIALS
    query.length > 1 && app.folded.contains(query) -> SCORE_CONTAINS
    else -> 0
}

/**
 * Filters and ranks [apps] against [query].
 *
 * An empty query returns [apps] unchanged. A non-empty query returns only
 * matches, ranked by score (highest first); among equal scores, usage time
 * today (most first); among equal usage, by [nameOrder]. Usage only ever breaks
 * ties — a strong match never loses to an app you open all day.
 */
fun search(apps: List<DrawerApp>, query: CharSequence, usage: UsageRanker): List<DrawerApp> {
    val q = foldQuery(query)
    // An empty query returns the same list, with no scoring or usage lookups.
    if (q.isEmpty()) return apps
    return apps
        .mapNotNull { app -> score(app, q).takeIf { it > 0 }?.let { Scored(app, it, usage.minutesToday(app.key)) } }
        .sortedWith(
            compareByDescending<Scored> { it.score }
                .thenByDescending { it.minutes }
                .thenBy(nameOrder) { it.app },
        )
        .map { it.app }
}

/**
 * The A–Z order — case-blind and diacritic-blind via [fold]. Ties break on the
 * raw label, then user serial, package and class name, so the order is total.
 */
val nameOrder: Comparator<DrawerApp> =
    compareBy<DrawerApp> { it.folded }
        .thenBy { it.label }
        .thenBy { it.key.userSerial }
        .thenBy { it.key.packageName }
        .thenBy { it.key.className }

/**
 * The displayed-name span `query` covers, as an [AnnotatedString]-compatible
 * range — or null when the query is empty or no contiguous substring of the
 * folded name matches (e.g. an initials match).
 */
fun matchRange(app: DrawerApp, query: String): IntRange? {
    if (query.isEmpty()) return null
    /**
     * Only the first occurrence is highlighted.
     */
    val start = app.folded.indexOf(query)
    return if (start >= 0) start until start + query.length else null
}
