package app.friday.domain.plan

/**
 * Why a day is skipped. A [free] reason uses one of the week's free days while any remain;
 * every other reason counts against the week's skips. [wire] is the reason's id on the server,
 * [label] its button text.
 */
enum class SkipReason(val wire: String, val label: String, val free: Boolean) {
    Sick("sick", "I'm sick", true),
    Travel("travel", "Travelling", true),
    Rest("rest", "Need a rest", false),
    Other("other", "Something else", false),
    ;

    companion object {
        /** The reason with this wire id, or null for a missing or unknown one. */
        fun of(wire: String?): SkipReason? = entries.firstOrNull { it.wire == wire }
    }
}
