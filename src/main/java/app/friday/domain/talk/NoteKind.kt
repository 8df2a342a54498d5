package app.friday.domain.talk

/** How Friday explains where a check-in note came from. */
enum class NoteKind(val wire: String) {
    Said("said"),
    Noticed("noticed"),
    Day("day"),
    ;

    companion object {
        /**
         * Null or unknown wire strings fall back to Said, never null.
         */
        fun of(wire: String?): NoteKind = entries.find { it.wire == wire } ?: Said
    }
}
