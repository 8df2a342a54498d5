/*
 * Decides whether home should speak about a plan block now, and what it should say. `at` needs a
 * Confirmed plan whose card is dated today in the plan's zone, or in the phone's zone when the
 * plan has none. It returns a FocusStart for an open row in progress, or else for the first open
 * upcoming row that starts within LEAD_IN. `line` turns that result into a SpeechLine.
 */
package app.friday.feature.home

import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanTimeline
import app.friday.domain.plan.PlanToday
import app.friday.domain.plan.RowFlag

import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

/** Where home's speaking focus now lies, if anywhere: the open block the owner is in or about to be. */
internal object HomeFocusRules {
    val LEAD_IN: Duration = Duration.ofMinutes(5)

    fun at(today: PlanToday?, now: Instant, phoneZone: ZoneId): FocusStart? {
        if (today?.status != PlanStatus.Confirmed) return null
        val card = today.card ?: return null
        val zone = today.zone ?: phoneZone
        val local = LocalDateTime.ofInstant(now, zone)
        if (card.day != local.toLocalDate()) return null
        val time = local.toLocalTime()
        // An open current row wins outright: if its task or times are missing, startOf gives null
        // and the upcoming rows are never checked.
        PlanTimeline.current(card, time)?.row?.takeIf(::isOpen)?.let { return startOf(card, zone, it, started = true) }
        return PlanTimeline.ahead(card, time).filter(::isOpen).firstOrNull { row ->
            val startsAt = row.startTime ?: return@firstOrNull false
            val away = Duration.between(time, startsAt)
            // The row must start after now and at most five minutes away: at 9:55 a 10:00 row
            // counts, but a 9:55 row does not.
            away <= LEAD_IN && !away.isNegative && !away.isZero
        }?.let { startOf(card, zone, it, started = false) }
    }

    private fun startOf(card: PlanCard, zone: ZoneId, row: PlanRow, started: Boolean): FocusStart? {
        val taskId = row.taskId ?: return null
        val start = row.startTime ?: return null
        val end = row.endTime ?: return null
        return FocusStart(
            taskId, row.blockId, row.title,
            card.day.atTime(start).atZone(zone).toInstant(),
            card.day.atTime(end).atZone(zone).toInstant(),
            started,
        )
    }

    private fun isOpen(row: PlanRow) = row.taskId != null && row.flag != RowFlag.Done && row.flag != RowFlag.Removed

    /**
     * A started block quotes its end clock time, and an upcoming one quotes its start time.
     */
    fun line(start: FocusStart, zone: ZoneId, use24Hour: Boolean): SpeechLine {
        fun clock(at: Instant) = formatClockTime(at.atZone(zone).toLocalTime(), use24Hour)
        return SpeechLine(
            if (start.started) HomeFocusCopy.line(start.title, clock(start.end))
            else HomeFocusCopy.soon(start.title, clock(start.start))
        )
    }
}
