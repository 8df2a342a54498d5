package app.friday.feature.focus.page

import app.friday.core.data.prefs.FocusLevel
import app.friday.core.focus.FocusSession
import app.friday.core.focus.FocusTotals
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Reads no clock or zone of its own; callers pass today, zone and now, so the same inputs always
 * give the same page.
 */
object FocusPageModel {

    fun build(
        sessions: List<FocusSession>,
        today: LocalDate,
        zone: ZoneId,
        now: Instant,
        /** Which day the sessions block lists. Clamped to a real, already-
         *  reached date of the current week — the future and a date before
         *  this week fall back to today. */
        selected: LocalDate?,
        /** Resolves a session's task id to its title, used when the session
         *  has no label of its own. A session with neither resolves to null. */
        title: (String) -> String?,
        level: FocusLevel,
        strictRunning: Boolean,
        use24Hour: Boolean,
        /** Day or night room — see [FocusPageUi.night]. Defaults to day
         *  so a caller that does not care gets the daytime room. */
        night: Boolean = false,
    ): FocusPageUi {
        // The total is always today's and the chart always today's week, whatever day is selected;
        // only the session rows follow the selection.
        val total = FocusTotals.minutesOn(sessions, today, zone, now)
        val week = FocusTotals.week(sessions, today, zone, now)

        // Clamp both ways: not after today and not before the start of the shown
        // week. Otherwise a selection from another week would list its sessions
        // underneath this week's chart.
        val day = selected?.takeIf { !it.isAfter(today) && !it.isBefore(week.start) } ?: today

        // Minutes go through shownMinutes, which truncates both ends first. So 10:00:59 to
        // 10:01:01 shows 1 minute, and 10:00:01 to 10:00:59 shows 0.
        val rows = FocusTotals.sessionsOn(sessions, day, zone, now).map { session ->
            FocusRowUi(
                id = session.id,
                title = session.label ?: session.taskId?.let(title),
                start = session.startedAt,
                end = session.endedAt,
                // A session still running has no end yet; measure it to now, capped at its planned end.
                minutes = shownMinutes(session.startedAt, session.endedAt ?: minOf(now, session.plannedEndAt)),
                deep = session.deep,
                endedEarly = session.endedEarly,
            )
        }

        // Always marked loaded, since every field is filled here.
        return FocusPageUi(
            loaded = true,
            today = today,
            zone = zone,
            todayMinutes = total,
            week = week,
            selected = day,
            rows = rows,
            level = level,
            strictRunning = strictRunning,
            use24Hour = use24Hour,
            night = night,
        )
    }

    /** Whole minutes between start and end, never negative. Both instants are
     *  truncated to the minute before the subtraction. */
    fun shownMinutes(start: Instant, end: Instant): Int =
        Duration.between(start.truncatedTo(ChronoUnit.MINUTES), end.truncatedTo(ChronoUnit.MINUTES))
            .toMinutes().toInt().coerceAtLeast(0)
}
