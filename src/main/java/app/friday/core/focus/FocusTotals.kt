package app.friday.core.focus

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/**
 * Folds focus sessions into minutes, so every view computes them the same way.
 */
object FocusTotals {

    private const val MINUTE_MS = 60_000L

    /** Days in one week board. */
    const val DAYS_IN_WEEK = 7L

    /** Milliseconds one session spent inside `[from, until)`; running sessions count up to now. */
    fun msIn(
        session: FocusSession,
        from: Instant,
        until: Instant,
        now: Instant,
    ): Long {
        // A running session has no end yet: count it up to its planned end, but never past now.
        val end = session.endedAt ?: minOf(now, session.plannedEndAt)
        val start = maxOf(session.startedAt, from)
        val stop = minOf(end, until)
        // A session wholly outside the window gives a negative span, clamped to 0: 9:00–9:30
        // against a 10:00–11:00 window gives −30 min, so 0.
        return (stop.toEpochMilli() - start.toEpochMilli()).coerceAtLeast(0)
    }

    /** Minutes one session spent counted, whole minutes only. */
    fun minutesOf(
        session: FocusSession,
        now: Instant,
    ): Int = (msIn(session, session.startedAt, Instant.MAX, now) / MINUTE_MS).toInt()

    /** The day's first instant: where its 0:00–24:00 window starts. */
    fun dayStart(
        date: LocalDate,
        zone: ZoneId,
    ): Instant = date.atStartOfDay(zone).toInstant()

    /** Minutes the sessions spent within `date`, in `zone`. */
    fun minutesOn(
        sessions: List<FocusSession>,
        date: LocalDate,
        zone: ZoneId,
        now: Instant,
    ): Int {
        val day = dayStart(date, zone)
        // The next day's start comes from the calendar, so days of 23 or 25 hours around clock
        // changes keep their true length.
        val next = dayStart(date.plusDays(1), zone)
        val ms = sessions.sumOf { msIn(it, day, next, now) }
        // Floors once, after summing milliseconds: two 30-second sessions make 1 minute, not 0.
        return (ms / MINUTE_MS).toInt()
    }

    /** The sessions that touched `date`, newest first. */
    fun sessionsOn(
        sessions: List<FocusSession>,
        date: LocalDate,
        zone: ZoneId,
        now: Instant,
    ): List<FocusSession> {
        val day = dayStart(date, zone)
        val next = dayStart(date.plusDays(1), zone)
        return sessions
            .filter { it.overlaps(day, next, now) }
            .sortedByDescending(FocusSession::startedAt)
    }

    /** Monday of the week `date` lives in. */
    fun monday(date: LocalDate): LocalDate = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))

    /** The week's seven days from Monday, with the week's totals; future days count 0. */
    fun week(
        sessions: List<FocusSession>,
        today: LocalDate,
        zone: ZoneId,
        now: Instant,
    ): FocusWeek {
        val mon = monday(today)
        val days = (0L until DAYS_IN_WEEK).map { offset ->
            val value = mon.plusDays(offset)
            // Future days aren't counted.
            val known = !value.isAfter(today)
            FocusDay(value, if (known) minutesOn(sessions, value, zone, now) else 0, future = !known)
        }
        val from = dayStart(mon, zone)
        val next = dayStart(mon.plusDays(DAYS_IN_WEEK), zone)
        // Floored once over the whole week, so this can exceed the sum of the day minutes: 40 s on
        // each of two days gives 0 + 0 by day but 1 for the week.
        val minutes = (sessions.sumOf { msIn(it, from, next, now) } / MINUTE_MS).toInt()
        val sessionCount = sessions.count { it.overlaps(from, next, now) }
        return FocusWeek(days, minutes, sessionCount)
    }

    /** Whether the session touched `[from, until)`; a running session that started inside counts. */
    private fun FocusSession.overlaps(
        from: Instant,
        until: Instant,
        now: Instant,
    ): Boolean {
        val end = endedAt ?: minOf(now, plannedEndAt)
        val running = endedAt == null && startedAt >= from
        // A running session with no time elapsed yet (now equal to its start) still counts if it
        // started inside the window; an ended zero-length session doesn't.
        return startedAt < until && (end > from && end > startedAt || running)
    }
}
