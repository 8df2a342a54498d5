// Stands in for the app's API server's day plan (`PlanApi`): `GET api/v1/plan/today`
// (`PlanTodayDto` with its `PlanDataDto` card and `CheckinStateDto`), `POST api/v1/plan/draft`
// (`DraftResponseDto`), the block edits `POST/PATCH/DELETE api/v1/plan/blocks…`, `POST
// api/v1/plan/skip` and `POST api/v1/google/calendar/connect` (`GoogleAccountDto`). The plan is
// computed from the tasks the Work API keeps and the blocks placed here.
package app.friday.stubs

import kotlinx.serialization.json.JsonObject
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime

internal class Plan(private val me: Account) {
    class Block(val id: String, val taskId: String, var start: LocalTime, var end: LocalTime, var moved: Boolean = false)
    class Day(val day: LocalDate) {
        var status = "none"
        var version = 0
        val blocks = mutableListOf<Block>()
        var skipReason: String? = null

        /** The evening check-in saved from the chat. */
        var checkedIn = false
    }

    private val days = HashMap<LocalDate, Day>()
    private val skipIds = HashSet<String>()
    private var nextBlock = 1
    var skipsLeft = 2
    var freeDaysLeft = 3
    var overruleLeft = 1
    fun day(on: LocalDate = me.today()): Day = days.getOrPut(on) { Day(on) }
    fun dayOrNull(on: LocalDate): Day? = days[on]
    fun today(): JsonObject = todayJson(day())

    /** The first unlock drafts the day once; later calls report the draft already there. */
    fun draft(): JsonObject {
        val d = day()
        val started = d.status == "none"
        if (started) {
            redraft(d)
            // The draft is told in today's chat, its card the widget that `widget_id` names.
            me.chat.drafted()
        }
        return obj("started" to started, "today" to todayJson(d))
    }

    /** Places the day's timed to-dos that have no block yet and makes the day a draft. */
    fun redraft(d: Day) {
        val endOfDay = me.dayEnd?.let(::parseClock) ?: LocalTime.of(22, 0)
        var at = me.dayStart?.let(::parseClock) ?: LocalTime.of(9, 0)
        if (d.day == me.today()) {
            // Nothing is placed in the past: start at the next quarter hour.
            val now = me.local().toLocalTime()
            val next = now.withSecond(0).withNano(0).plusMinutes(15L - now.minute % 15)
            if (next.isAfter(at) && !next.isBefore(now)) at = next
        }
        val placed = d.blocks.map { it.taskId }.toSet()
        for (t in me.work.dueOn(d.day)) {
            val minutes = t.estimateMin ?: continue
            if (t.id in placed || me.work.countOn(t.id, d.day) >= t.count) continue
            var end = at.plusMinutes(minutes.toLong())
            // Step past blocks already there.
            while (true) {
                val clash = d.blocks.firstOrNull { it.start < end && at < it.end } ?: break
                at = clash.end.plusMinutes(GAP_MIN)
                end = at.plusMinutes(minutes.toLong())
            }
            if (end.isBefore(at) || end.isAfter(endOfDay)) break
            d.blocks += Block("b${nextBlock++}", t.id, at, end)
            at = end.plusMinutes(GAP_MIN)
        }
        if (d.status == "none" || d.status == "failed") d.status = "draft"
        d.version++
    }

    fun confirm(d: Day, version: Int?) {
        if (version != null && version != d.version) refuse(409, "plan_changed", "The plan changed; look again")
        if (d.status == "skipped") refuse(409, "skipped", "Today is skipped")
        d.status = "confirmed"
    }

    /** The smallest day: only the first block stays, and the plan is confirmed. */
    fun minimum(d: Day) {
        val first = d.blocks.minByOrNull { it.start }
        d.blocks.retainAll { it === first }
        d.version++
        confirm(d, null)
    }

    fun addBlock(body: JsonObject): JsonObject = edit { d ->
        val task = me.work.task(body.need("task_id"))
        if (task.deletedAt != null) refuse(409, "task_deleted", "This to-do was deleted")
        val (start, end) = times(body)
        d.blocks += Block("b${nextBlock++}", task.id, start, end)
        if (d.status == "none") d.status = "draft"
    }

    fun moveBlock(id: String, body: JsonObject): JsonObject = edit { d ->
        val (start, end) = times(body)
        val block = block(d, id).also { guard(it, start, end) }
        block.start = start
        block.end = end
        block.moved = true
    }

    fun removeBlock(id: String): JsonObject = edit { d -> d.blocks.remove(block(d, id).also { guard(it, null, null) }) }

    /** A block edit on today's plan: a new version, also on the chat's plan cards, answered with the whole plan. */
    private fun edit(change: (Day) -> Unit): JsonObject = day().also { change(it); it.version++; me.chat.planChanged() }.let { todayJson(it) }

    /** A skip is taken once per client id; a confirmed or already skipped day stays as it is. */
    fun skip(body: JsonObject): JsonObject {
        val clientId = body.need("client_id")
        val reason = body.need("reason")
        if (REASONS.none { it.first == reason }) refuse(422, "invalid_reason", "Unknown reason $reason")
        val d = day(body.day("day") ?: me.today())
        if (skipIds.add(clientId) && skip(d, reason, anyway = true) != null) me.chat.planChanged()
        return todayJson(d)
    }

    /**
     * A free reason uses a free day while any are left; any other skip counts against the week's
     * skips, and with none left it goes through only [anyway]. Returns whether it counted, or null
     * when it did not go through.
     */
    fun skip(d: Day, reason: String, anyway: Boolean): Boolean? {
        if (d.status == "confirmed" || d.status == "skipped") return null
        val free = REASONS.first { it.first == reason }.third.not() && freeDaysLeft > 0
        if (!free && skipsLeft == 0 && !anyway) return null
        if (free) freeDaysLeft-- else skipsLeft = (skipsLeft - 1).coerceAtLeast(0)
        d.status = "skipped"
        d.skipReason = reason
        d.version++
        return !free
    }

    /** "It's real": a skip with none left that still does not count, once. */
    fun overrule(d: Day, reason: String) {
        if (overruleLeft <= 0) refuse(409, "none_left", "No overrules left")
        overruleLeft--
        d.status = "skipped"
        d.skipReason = reason
        d.version++
    }

    fun connect(body: JsonObject): JsonObject {
        body.need("server_auth_code").ifBlank { refuse(422, "invalid_code", "No auth code") }
        val link = me.email to me.now()
        me.calendar = link
        me.chat.calendarLinked()
        return obj(
            "id" to me.id, "google_email" to link.first, "created_at" to stamp(link.second, me.zone),
            "permissions" to obj("calendar.readonly" to true, "calendar.events" to true),
        )
    }

    /** Confirmed blocks written to the linked calendar: what the dashboard serves as events. */
    fun events(): List<JsonObject> {
        val d = dayOrNull(me.today())?.takeIf { it.status == "confirmed" && me.calendar != null } ?: return emptyList()
        return d.blocks.sortedBy { it.start }.map { b ->
            obj(
                "id" to "friday-${b.id}", "title" to (me.work.tasks[b.taskId]?.title ?: "Focus"),
                "start" to d.day.atTime(b.start).atZone(me.zone).toOffsetDateTime().toString(),
                "end" to d.day.atTime(b.end).atZone(me.zone).toOffsetDateTime().toString(), "all_day" to false,
            )
        }
    }

    private fun block(d: Day, id: String) = d.blocks.firstOrNull { it.id == id } ?: refuse(404, "not_found", "No such block")
    private fun times(body: JsonObject): Pair<LocalTime, LocalTime> {
        val start = parseClock(body.need("start"))
        val end = parseClock(body.need("end"))
        if (!end.isAfter(start)) refuse(422, "invalid_times", "A block ends after it starts")
        return start to end
    }

    /** An ended block can't change; a started one can only be made longer, and not removed. */
    private fun guard(block: Block, start: LocalTime?, end: LocalTime?) {
        val now = me.local().toLocalTime()
        when {
            !block.end.isAfter(now) -> refuse(409, "block_ended", "This block has ended.")
            !block.start.isAfter(now) -> {
                val longer = start != null && end != null && !start.isAfter(now) && !end.isBefore(block.end)
                if (!longer) refuse(409, "block_started", "Started. You can only make it longer.")
            }
        }
    }

    fun gate(d: Day): String = when {
        me.care -> "care"
        d.status == "confirmed" -> "confirmed"
        d.status == "skipped" && REASONS.firstOrNull { it.first == d.skipReason }?.third == false -> "day_off"
        d.status == "skipped" -> "skipped"
        else -> "pending"
    }

    fun todayJson(d: Day): JsonObject {
        val card = if (d.status == "none") null else card(d)
        return obj(
            "day" to d.day.toString(), "status" to d.status, "gate" to gate(d), "version" to d.version,
            "card" to card, "widget_id" to card?.let { widgetId(d) },
            "first_line" to card?.let { firstLine(d) }, "skips_left" to skipsLeft,
            "free_days_left" to freeDaysLeft, "overrule_left" to overruleLeft, "calendar" to calendar(d),
            "skip_reason" to d.skipReason, "checkin" to checkin(d),
        )
    }

    fun widgetId(d: Day) = "plan-${d.day}"
    fun calendar(d: Day): String? = when {
        d.status != "confirmed" -> null
        me.calendar != null -> "written"
        else -> "not_connected"
    }

    fun firstLine(d: Day): String {
        val first = d.blocks.minByOrNull { it.start }?.let { me.work.tasks[it.taskId]?.title }
        return when {
            d.status == "skipped" -> "Today is off. Rest, and we go again tomorrow."
            first == null -> "Nothing timed today yet. Give a to-do an estimate and I'll place it."
            d.status == "confirmed" -> "Locked in: ${d.blocks.size} blocks, <ref>$first</ref> first."
            else -> "I drafted today: <ref>$first</ref> first."
        }
    }

    /** The card: the day's blocks in time order, then the due to-dos that have no block. */
    fun card(d: Day): JsonObject {
        val rows = d.blocks.sortedBy { it.start }.map { b ->
            val task = me.work.tasks[b.taskId]
            val minutes = Duration.between(b.start, b.end).toMinutes()
            val clash = d.blocks.any { o -> o !== b && o.start < b.end && b.start < o.end }
            obj(
                "kind" to "block", "start" to hhmm(b.start), "end" to hhmm(b.end),
                "title" to (task?.title ?: "To-do"), "block_id" to b.id, "task_id" to b.taskId,
                "goal_colour" to task?.goalId?.let { me.work.goals[it]?.colour },
                "count" to task?.count?.takeIf { it > 1 }, "detail" to "$minutes min",
                "flag" to when {
                    task == null || task.deletedAt != null -> "task_deleted"
                    me.work.countOn(task.id, d.day) >= task.count -> "done"
                    clash -> "clash"
                    b.moved -> "changed"
                    else -> null
                },
            )
        }
        val blocked = d.blocks.map { it.taskId }.toSet()
        val loose = me.work.dueOn(d.day).filter { it.id !in blocked }
        val total = d.blocks.sumOf { Duration.between(it.start, it.end).toMinutes() }
        val calendar = calendar(d)
        return obj(
            "day" to d.day.toString(), "version" to d.version,
            "header" to "Today · ${if (d.status == "none") "draft" else d.status}",
            "meta" to "${d.blocks.size} block${if (d.blocks.size == 1) "" else "s"} · " +
                if (calendar == "written") "✓ Calendar" else "${total / 60} h ${"%02d".format(total % 60)} m",
            "total_focus_min" to total, "rows" to rows,
            "anytime" to loose.take(ANYTIME).map {
                obj(
                    "task_id" to it.id, "title" to it.title,
                    // A to-do with an estimate that found no room is marked as not planned.
                    "not_planned" to (it.estimateMin != null), "done" to (me.work.countOn(it.id, d.day) >= it.count),
                )
            },
            "anytime_more" to (loose.size - ANYTIME).coerceAtLeast(0), "calendar" to calendar,
            "calendar_note" to if (calendar == "not_connected") "Connect your calendar to see these blocks there." else null,
            "empty_note" to if (rows.isEmpty() && loose.isEmpty()) "Nothing due today." else null,
        )
    }

    /** Evening check-in: open from [CHECKIN_OPENS] on a planned day until saved; yesterday's stays due. */
    private fun checkin(d: Day): JsonObject {
        val planned = d.status == "draft" || d.status == "confirmed"
        val opens = d.day.atTime(CHECKIN_OPENS).atZone(me.zone)
        val evening = when {
            d.checkedIn -> "saved"
            planned && !me.now().isBefore(opens.toInstant()) -> "pending"
            else -> "none"
        }
        val before = days[d.day.minusDays(1)]
        val yesterday = if (before != null && before.status in setOf("draft", "confirmed") && !before.checkedIn) "due" else "none"
        return obj("evening" to evening, "yesterday" to yesterday, "opens_at" to opens.toOffsetDateTime().toString())
    }

    /** The skip card's data, `SkipDataDto`. */
    fun skipData(step: String = "open", chosen: String? = null, counted: Boolean? = null) = obj(
        "title" to "Skip today", "skips_left" to skipsLeft,
        "left_label" to "$skipsLeft skips left · $freeDaysLeft free days",
        "reasons" to REASONS.map { (id, label, counts) -> obj("id" to id, "label" to label, "counts" to counts) },
        "step" to step, "chosen" to chosen, "counted" to counted,
        "minimum_offered" to (step == "none_left" && day().blocks.isNotEmpty()),
        "overrule_offered" to (step == "none_left" && overruleLeft > 0),
    )

    companion object {
        const val GAP_MIN = 10L
        const val ANYTIME = 5
        val CHECKIN_OPENS: LocalTime = LocalTime.of(18, 0)

        /** Skip reasons, the ids the app's `SkipReason` reads: id, label, and whether it counts against the week's skips. */
        val REASONS = listOf(
            Triple("sick", "I'm sick", false), Triple("travel", "Travelling", false),
            Triple("rest", "Need a rest", true), Triple("other", "Something else", true),
        )
    }
}
