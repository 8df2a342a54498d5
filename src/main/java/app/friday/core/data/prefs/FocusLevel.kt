package app.friday.core.data.prefs

/**
 * How hard the app-block wall blocks. [wire] is the stored form; unknown or
 * missing values fall back to [Nudge].
 */
enum class FocusLevel(val wire: String) {
    Off("off"),
    Nudge("nudge"),
    Strict("strict");

    companion object {
        /**
         * Matching is exact and case-sensitive; null matches no entry.
         */
        fun of(wire: String?): FocusLevel = entries.firstOrNull { it.wire == wire } ?: Nudge
    }
}
