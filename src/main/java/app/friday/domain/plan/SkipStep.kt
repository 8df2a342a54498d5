package app.friday.domain.plan

/** The steps a turn moves through, each with its wire name. */
enum class SkipStep(val wire: String) {
    /**
     * Also the fallback for a null or unknown wire name.
     */
    Open("open"),

    Counted("counted"),

    NoneLeft("none_left"),

    Done("done");

    companion object {
        /** The step for a wire name, or [Open] when none matches. */
        fun of(wire: String?): SkipStep = entries.firstOrNull { it.wire == wire } ?: Open
    }
}
