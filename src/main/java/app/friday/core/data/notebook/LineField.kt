package app.friday.core.data.notebook

/** The page field a follow-up reply maps onto. */
enum class LineField(val wire: String?) {
    Outcome("outcome"),
    WentWell("went_well"),
    Slipped("slipped"),
    Context("context"),
    Moved("moved"),
    Unknown(null),
    ;

    companion object {
        /**
         * Null and unrecognised wires both land on Unknown, which never matches by wire.
         */
        fun of(wire: String?): LineField =
            entries.firstOrNull { it.wire != null && it.wire == wire } ?: Unknown
    }
}
