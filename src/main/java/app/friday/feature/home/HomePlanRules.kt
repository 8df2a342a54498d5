package app.friday.feature.home

import app.friday.core.model.Agenda
import app.friday.domain.plan.BlockNow
import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanCallout
import app.friday.domain.plan.PlanCallouts
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanTimeline
import app.friday.domain.work.TaskId
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/**
 * Pure rules for how the day plan shapes the home surface: the Friday line's
 * callouts, the agenda sheet and the planned task set. They take the plan as an
 * argument plus clock and zone context, with no Android types and no I/O.
 */
object HomePlanRules {

    /** Length of an "HH:mm" clock string. */
    private const val CLOCK = 5

    /** Hour from which a distant start reads as "Tonight". */
    private const val EVENING = 18

    /**
     * Minutes per hour.
     */
    private const val MINUTES = 60L

    /** Minutes beyond which an evening start reads as "Tonight". */
    private const val TONIGHT_AFTER = 360L

    /** The Friday card's draft callout: the yesterday-first check-in, the
     * "drafting your day" line, or the `<ref>`-stripped first line of a draft
     * plan. `null` when there is no callout to show. */
    fun callout(plan: HomePlan?, now: Instant, hiddenUntil: Long?): SpeechLine? =
        when (val c = PlanCallouts.callout(plan?.today, plan?.gate ?: GateView(), now, hiddenUntil)) {
            PlanCallout.YesterdayFirst -> SpeechLine("Yesterday first. Then your plan.")
            PlanCallout.Drafting -> SpeechLine("Drafting your day…")
            is PlanCallout.Draft -> refLine(c.firstLine)
            else -> null
        }

    /** Whether today's plan is drafting and no yesterday check-in is due ahead of it. */
    fun drafting(plan: HomePlan?): Boolean =
        plan?.today?.status == PlanStatus.Drafting && plan?.today?.checkin?.yesterdayDue != true

    /** The evening check-in line, or null while [PlanCallouts.checkinOpen] says the
     * check-in is not open. */
    fun checkinCallout(
        plan: HomePlan?,
        now: Instant,
        hiddenUntil: Long?,
        day: LocalDate,
        fallbackOpensAt: Instant?,
    ): SpeechLine? {
        val line = SpeechLine("How did today go?")
        return if (PlanCallouts.checkinOpen(plan?.today, now, hiddenUntil, day, fallbackOpensAt)) line else null
    }

    /** The line for the current timeline block, adorned over the block's title.
     * Null when no block is current. */
    fun blockLine(current: BlockNow?): SpeechLine? =
        current?.let { SpeechLine(PlanTimeline.line(it), refStart = 0, refEnd = it.row.title.length) }

    /** Strips `<ref>` markers so they never render as text. When one marked span
     * is found, it becomes the [SpeechLine]'s adornment; any further markers are
     * removed as well. */
    fun refLine(text: String): SpeechLine {
        val open = text.indexOf("<ref>")
        val close = text.indexOf("</ref>")
        // A closing tag found before the opening one gives no adornment, and both markers are just
        // deleted.
        return if (open >= 0 && close >= open) {
            // The closing tag is removed first so that `open` still points at the opening tag.
            // Removing the opening tag then shifts the span's end left by five. For "Do
            // <ref>taxes</ref> now", open is 3 and close is 13, so the clean text is "Do taxes
            // now" and the adornment covers 3..8, which is "taxes".
            val clean = text.removeRange(close, close + "</ref>".length).removeRange(open, open + "<ref>".length)
            SpeechLine(clean.replace("<ref>", "").replace("</ref>", ""), refStart = open, refEnd = close - "<ref>".length)
        } else {
            SpeechLine(text.replace("<ref>", "").replace("</ref>", ""))
        }
    }

    /** Merges the confirmed plan's remaining blocks into the sheet's agenda, sorted
     * by day and start, and moves the current block's task to the top of open.
     * Without a confirmed plan for the current day the sheet passes through. */
    fun sheet(sheet: SheetUi, plan: HomePlan?, agenda: Agenda, now: Instant, zone: ZoneId, use24Hour: Boolean): SheetUi {
        val today = plan?.today ?: return sheet
        val card = today.card ?: return sheet
        if (today.status != PlanStatus.Confirmed) return sheet
        // The plan's own zone decides which local day and time count as now. The device zone is
        // only a fallback.
        val planZone = today.zone ?: zone
        val nowLocal = LocalDateTime.ofInstant(now, planZone)
        // A confirmed plan for another local day leaves the sheet unchanged.
        if (card.day != nowLocal.toLocalDate()) return sheet
        val nowTime = nowLocal.toLocalTime()
        val ahead = PlanTimeline.ahead(card, nowTime)
        val currentBlock = PlanTimeline.current(card, nowTime)
        // Events on the plan's day that a block already shows (same title and start) are dropped.
        val planned = ahead.map { it.title to it.start }.toSet()
        val events = sheet.events.filterNot { row ->
            val event = agenda.events.find { it.id == row.id }
            // take(CLOCK) trims any seconds so the start matches a block's "HH:mm" start string.
            val start = event?.start?.atZone(planZone)?.toLocalTime()?.toString()?.take(CLOCK)
            // Events with no start or no agenda match are always kept, because only same-day
            // title-and-start duplicates are dropped.
            event?.start?.atZone(planZone)?.toLocalDate() == card.day && (row.title to start) in planned
        }
        val blocks = ahead.map { b ->
            val isNow = currentBlock?.row?.blockId == b.blockId
            AgendaRowUi(
                "block:${b.blockId}",
                clock(b.start, use24Hour),
                b.title + b.countOf(),
                when {
                    isNow -> "${currentBlock?.minutesLeft} min left"
                    else -> until(nowTime, b.startTime ?: nowTime)
                },
                false,
                true,
                // The current block carries its progress for the row's bar.
                currentBlock?.takeIf { isNow }?.progress,
            )
        }
        // The sort is stable, so when an event and a block tie on every key, the event stays
        // ahead.
        val merged = (events + blocks).inOrder(
            plan = ahead, planDay = card.day, planZone = planZone, agenda = agenda, now = now, zone = zone,
        )
        // A stable partition keeps the current block's task first and the rest in order.
        val nowTask = currentBlock?.row?.taskId
        // Because false sorts before true, only rows whose key equals the current task move up.
        val open = sheet.open.sortedBy { it.key != nowTask }
        return sheet.copy(events = merged, open = open)
    }

    /** The tasks the confirmed plan holds on [day]: its timeline blocks and its
     * anytime chips. Empty without a confirmed plan or when the plan is for
     * another day. */
    fun plannedTasks(plan: HomePlan?, day: LocalDate): Set<TaskId> {
        val today = plan?.today?.takeIf { it.status == PlanStatus.Confirmed } ?: return emptySet()
        val card = today.card?.takeIf { it.day == day } ?: return emptySet()
        // Blocks without a task are skipped, and a task that is both a block and a chip appears
        // once.
        return (card.blocks.mapNotNull { it.taskId } + card.anytime.map { it.taskId })
            .mapTo(HashSet()) { TaskId(it) }
    }

    /** Orders [this] rows by the day they happen on: an event's own day, else a
     * block's start day (never before today), else the plan's day. Within a day,
     * all-day events come first, then rows by start time; rows without a start
     * sort last. */
    private fun List<AgendaRowUi>.inOrder(
        plan: List<PlanRow>, planDay: LocalDate, planZone: ZoneId,
        agenda: Agenda, now: Instant, zone: ZoneId,
    ): List<AgendaRowUi> {
        // Blocks without a start time map to null here. They fall back to the plan's day and to
        // Instant.MAX, so they sort last.
        val blockStart = plan.associate { "block:${it.blockId}" to it.startTime?.let { t -> planDay.atTime(t).atZone(planZone).toInstant() } }
        val eventRows = agenda.events.associateBy { it.id }
        val today = now.atZone(zone).toLocalDate()
        return sortedWith(
            compareBy(
                { row ->
                    val event = eventRows[row.id]
                    // A block whose start falls on an earlier local day in [zone] is still shown
                    // under today.
                    event?.let { eventDay(it, today, zone) }
                        ?: blockStart[row.id]?.let { maxOf(it.atZone(zone).toLocalDate(), today) }
                        ?: planDay
                },
                { row -> eventRows[row.id]?.allDay != true },
                { row -> eventRows[row.id]?.start ?: blockStart[row.id] ?: Instant.MAX },
            ),
        )
    }

    /** The detail's leading segment as a caption, shown only when the row has a count. */
    private fun PlanRow.countOf(): String {
        val topic = detail ?: return ""
        // With a count, a detail of "Reading · ch 3" yields " · Reading".
        return if (count != null) " · " + topic.substringBefore(" · ") else ""
    }

    /** Time until [start]: "Tonight" for a distant evening start, "in N min"
     * under an hour, otherwise "in H h MM m". */
    fun until(now: LocalTime, start: LocalTime): String {
        // Already-started blocks read "in 0 min". LocalTime differences never wrap past midnight.
        val minutes = Duration.between(now, start).toMinutes().coerceAtLeast(0)
        // From 10:00, a 21:30 start is 690 minutes away, so it reads "Tonight". An 11:35 start
        // reads "in 1 h 35 m".
        return if (start.hour >= EVENING && minutes > TONIGHT_AFTER) {
            "Tonight"
        } else if (minutes < MINUTES) {
            "in $minutes min"
        } else {
            "in ${minutes / MINUTES} h ${"%02d".format(minutes % MINUTES)} m"
        }
    }

    private fun clock(hhmm: String, use24Hour: Boolean): String {
        // An unparseable start, or one the formatter rejects, is shown as given.
        val time = runCatching { LocalTime.parse(hhmm) }.getOrNull() ?: return hhmm
        return formatClockTime(time, use24Hour) ?: hhmm
    }
}
