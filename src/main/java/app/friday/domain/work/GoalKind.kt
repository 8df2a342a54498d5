package app.friday.domain.work

/**
 * How a goal adds up. [Open] has no target (its target is always 0); [Streak] counts consecutive
 * days a linked task was done; [Count] adds up every unit done toward its target.
 *
 * [wire] is the kind's name on the server and in the local tables.
 */
enum class GoalKind(val wire: String) {
    Open("open"),
    Streak("streak"),
    Count("count"),
    ;

    companion object {
        /** The kind with this wire name, or null for one this build doesn't know, so callers can drop the row. */
        fun fromWire(wire: String?): GoalKind? = entries.firstOrNull { it.wire == wire }
    }
}
