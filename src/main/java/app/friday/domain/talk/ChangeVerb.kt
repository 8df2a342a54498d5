package app.friday.domain.talk

/**
 * Closed set of change verbs. Unknown wire values fall back to [Other].
 */
enum class ChangeVerb(val wire: String) {
    Added("added"),
    Edited("edited"),
    Ticked("ticked"),
    Reopened("reopened"),
    Deleted("deleted"),
    Restored("restored"),
    Archived("archived"),
    Moved("moved"),
    Other(""),
    ;

    companion object {
        /**
         * Other is excluded from matching, so only a known wire string yields a specific verb.
         */
        fun of(wire: String): ChangeVerb =
            entries.firstOrNull { it.wire == wire && it != Other } ?: Other
    }
}
