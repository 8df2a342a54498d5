package app.friday.domain.talk

/**
 * Where the check-in page stands. [live] is true for the states that can
 * still be answered.
 */
enum class CheckinState(val wire: String, val live: Boolean) {
    Open("open", true),
    Missed("missed", true),
    Saved("saved", false),
    Moved("moved", false),
    Expired("expired", false),
    ;

    companion object {
        /**
         * Unknown or null wire falls back to Expired, which is never live.
         */
        fun of(wire: String?): CheckinState = entries.firstOrNull { it.wire == wire } ?: Expired
    }
}
