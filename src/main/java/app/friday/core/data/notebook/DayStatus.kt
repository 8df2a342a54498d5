package app.friday.core.data.notebook

/** The shape of a day's ledger row: saved a page, missed it, or neither. */
enum class DayStatus(val wire: String) {
    Saved("saved"),
    Missed("missed"),
    None("none"),
    ;

    companion object {
        /**
         * A null or unrecognised wire reads as None instead of failing.
         */
        fun of(wire: String?): DayStatus = entries.firstOrNull { it.wire == wire } ?: None
    }
}
