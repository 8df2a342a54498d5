package app.friday.domain.talk

/**
 * One folded note event: [Added], [Edited], [Forgotten], [Day] or [Ask].
 */
enum class NoteStep(val wire: String) {
    /**
     * Wire names match exactly and case-sensitively, so a renamed one stops matching text written
     * with the old name.
     */
    Added("added"),
    Edited("edited"),
    Forgotten("forgotten"),
    Day("day"),
    Ask("ask"),
    ;

    companion object {
        /** The step this [wire] name means, or null if none does. */
        fun of(wire: String): NoteStep? = entries.firstOrNull { it.wire == wire }
    }
}
