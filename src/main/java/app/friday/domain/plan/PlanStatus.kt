package app.friday.domain.plan

/** The server's own status for the day. */
enum class PlanStatus(val wire: String) {
    None("none"),
    Drafting("drafting"),
    Draft("draft"),
    Confirmed("confirmed"),
    Skipped("skipped"),
    Failed("failed"),
    ;

    /**
     * A null wire value also falls to None, so this lookup never throws.
     */
    companion object {
        /** Unknown wire values map to None. */
        fun of(wire: String?): PlanStatus =
            entries.firstOrNull { it.wire == wire } ?: None
    }
}
