package app.friday.feature.drawer

/**
 * letterIndex values are positions in entries, so both must be built together.
 */
class ListModel(
    val entries: List<ListEntry>,
    /** First index of each letter present. */
    val letterIndex: Map<Char, Int>,
    val searching: Boolean,
)
