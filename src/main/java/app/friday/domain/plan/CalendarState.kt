/*
 * Maps calendar-write outcome wire strings to enum states.
 */
package app.friday.domain.plan

/** Calendar-write outcome ['written','failed','not_connected','reconnect']. */
enum class CalendarState(val wire: String) {
    Written("written"), Failed("failed"), NotConnected("not_connected"), Reconnect("reconnect");
    /**
     * Yields null, with no default, when the string is null or unmatched.
     */
    companion object { fun of(wire: String?) = entries.firstOrNull { it.wire == wire } }
}
