package app.friday.feature.hub

import app.friday.core.data.prefs.FocusLevel
import app.friday.core.focus.FocusSession
import app.friday.core.focus.FocusTotals
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** What the hub should say in the focus card's value slot — either when the running
 * session ends, or how many minutes were focused on the day. */
sealed interface FocusValue {
    val level: FocusLevel

    /** The minutes focused on the day. */
    data class Today(val minutes: Int, override val level: FocusLevel) :
        FocusValue
    /** A session is running and ends at [end]. */
    data class Focusing(val end: LocalTime, override val level: FocusLevel) :
        FocusValue

    companion object {
        fun of(
            sessions: List<FocusSession>,
            running: FocusSession?,
            day: LocalDate,
            zone: ZoneId,
            now: Instant,
            level: FocusLevel,
        ): FocusValue = if (running != null) {
            // A running session outranks the day's total. Its planned end is shown as wall-clock
            // time in zone, not time remaining from now.
            Focusing(running.plannedEndAt.atZone(zone).toLocalTime(), level)
        } else {
            // Minutes are counted only when nothing is running, so the card never shows both.
            Today(FocusTotals.minutesOn(sessions, day, zone, now), level)
        }
    }
}
