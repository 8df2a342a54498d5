package app.friday.domain.talk

/**
 * The ring's lifecycle, stored on the reminder row.
 */
enum class PlanState(val wire: String) {
    Draft("draft"),
    Confirmed("confirmed"),
    Moved("moved"),
    Skipped("skipped"),
    Expired("expired"),
    Failed("failed"),
    ;

    /**
     * Unlike NoteStep.of, this never returns null, so callers need no fallback.
     */
    companion object {
        /** An unknown state loads as [Expired]. */
        fun of(wire: String): PlanState = entries.firstOrNull { it.wire == wire } ?: Expired
    }
}
