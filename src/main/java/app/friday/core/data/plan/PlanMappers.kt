/*
 * Converts the plan DTOs from the network layer into domain objects and keeps no state, so its
 * functions can be called in any order. today maps the `/today` answer and passes its optional
 * card and check-in to card and checkin. skip maps the skip flow by itself. Enum-like strings go
 * through each domain type's of function, and dates and timestamps go through java.time parsing.
 */
package app.friday.core.data.plan

import app.friday.core.network.CheckinStateDto
import app.friday.core.network.PlanAnytimeDto
import app.friday.core.network.PlanDataDto
import app.friday.core.network.PlanRowDto
import app.friday.core.network.PlanTodayDto
import app.friday.core.network.PlanTodoChangeDto
import app.friday.core.network.SkipDataDto
import app.friday.core.network.SkipReasonDto
import app.friday.domain.plan.AnytimeChip
import app.friday.domain.plan.CalendarState
import app.friday.domain.plan.CheckinStatus
import app.friday.domain.plan.EveningCheckin
import app.friday.domain.plan.GateState
import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanToday
import app.friday.domain.plan.RowFlag
import app.friday.domain.plan.SkipCard
import app.friday.domain.plan.SkipChoice
import app.friday.domain.plan.SkipReason
import app.friday.domain.plan.SkipStep
import app.friday.domain.plan.TodoChange
import java.time.LocalDate
import java.time.OffsetDateTime

/** Pure wire-to-domain mapping. Unknown wire values normalise here. */
object PlanMappers {

    /**
     * The day string must be an ISO-8601 date, or LocalDate.parse throws. Nothing here catches
     * that, so the exception reaches the caller. The nested card goes through card, so its rows
     * are filtered the same way.
     */
    fun today(dto: PlanTodayDto): PlanToday = PlanToday(
        day = LocalDate.parse(dto.day),
        status = PlanStatus.of(dto.status),
        gate = GateState.of(dto.gate),
        version = dto.version,
        card = dto.card?.let { card(it) },
        widgetId = dto.widgetId,
        firstLine = dto.firstLine,
        skipsLeft = dto.skipsLeft,
        freeDaysLeft = dto.freeDaysLeft,
        overruleLeft = dto.overruleLeft,
        calendar = CalendarState.of(dto.calendar),
        skipReason = SkipReason.of(dto.skipReason),
        checkin = dto.checkin?.let { checkin(it) },
    )

    /**
     * yesterdayDue is true only for the exact string "due", and null or any other value gives
     * false. OffsetDateTime.parse needs an offset in the text, so a local time with no offset also
     * ends up null. The offset is folded into the resulting Instant.
     */
    fun checkin(dto: CheckinStateDto): CheckinStatus = CheckinStatus(
        evening = EveningCheckin.of(dto.evening),
        yesterdayDue = dto.yesterday == "due",
        // An unparseable timestamp reads as absent.
        opensAt = dto.opensAt?.let { raw ->
            runCatching { OffsetDateTime.parse(raw).toInstant() }
                .getOrNull()
        },
    )

    /** Only `kind:"block"` and `kind:"event"` rows are kept; rows of any
     *  other kind are dropped. */
    fun card(dto: PlanDataDto): PlanCard = PlanCard(
        day = LocalDate.parse(dto.day),
        version = dto.version,
        header = dto.header,
        meta = dto.meta,
        totalFocusMin = dto.totalFocusMin,
        rows = dto.rows
            .filter { it.kind == "block" || it.kind == "event" }
            .map { r ->
                PlanRow(
                    block = r.kind == "block",
                    start = r.start, end = r.end,
                    title = r.title, blockId = r.blockId, taskId = r.taskId,
                    goalColour = r.goalColour, count = r.count,
                    detail = r.detail,
                    flag = RowFlag.of(r.flag),
                    maybe = r.maybe,
                )
            },
        anytime = dto.anytime.map {
            // Unlike rows, anytime chips are not filtered and keep their wire order.
            AnytimeChip(taskId = it.taskId, title = it.title, notPlanned = it.notPlanned, done = it.done)
        },
        anytimeMore = dto.anytimeMore,
        todoChanges = dto.todoChanges.map {
            // Changes are copied field for field, in wire order, with verb left as a raw string.
            TodoChange(verb = it.verb, taskId = it.taskId, title = it.title, detail = it.detail)
        },
        calendar = CalendarState.of(dto.calendar),
        calendarNote = dto.calendarNote,
        emptyNote = dto.emptyNote,
        label = dto.label,
    )

    /**
     * Each wire reason becomes a choice unless SkipReason.of returns null for its id. For example,
     * three reasons with one unknown id give two choices, in their original order. chosen can come
     * back null the same way.
     */
    fun skip(dto: SkipDataDto): SkipCard = SkipCard(
        title = dto.title,
        skipsLeft = dto.skipsLeft,
        leftLabel = dto.leftLabel,
        // Only normalised reasons exist; anything unmapped is dropped.
        reasons = dto.reasons.mapNotNull { r ->
            SkipReason.of(r.id)?.let { SkipChoice(it, r.label, r.counts) }
        },
        step = SkipStep.of(dto.step),
        chosen = SkipReason.of(dto.chosen),
        counted = dto.counted,
        minimumOffered = dto.minimumOffered,
        overruleOffered = dto.overruleOffered,
    )
}
