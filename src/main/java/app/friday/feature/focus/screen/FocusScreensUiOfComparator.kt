package app.friday.feature.focus.screen

/**
 * Orders keys by their display name in [names], falling back to the key itself.
 */
fun uiComparator(names: Map<String, String>): Comparator<String> =
    Comparator { a, b -> compareValues(names[a] ?: a, names[b] ?: b) }
