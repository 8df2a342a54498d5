package app.friday.core.data.agenda

import app.friday.core.model.Agenda
import app.friday.core.model.Briefing
import app.friday.core.model.BriefingAction
import app.friday.core.model.Event
import app.friday.core.network.ActionDto
import app.friday.core.network.BriefingDto
import app.friday.core.network.DashboardResponse
import app.friday.core.network.EventDto
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * The stored dashboard as the home screen's [Agenda]. Every field of the response may be absent:
 * an event without an id or a readable start and end is left out, a briefing without text is no
 * briefing, and an action without an id or label is dropped. Any event error from the server marks
 * the events as failed, so an empty list is not shown as a free day. Times without an offset, and
 * the plain dates of all-day events, are read in [zone].
 */
internal fun toAgenda(dashboard: DashboardResponse, zone: ZoneId): Agenda =
    Agenda(
        events = dashboard.events.orEmpty().mapNotNull { it.toEvent(zone) }.sortedBy { it.start },
        briefing = dashboard.briefing?.toBriefing(dashboard.actions, zone),
        eventsFailed = !dashboard.eventErrors.isNullOrEmpty(),
    )

private fun EventDto.toEvent(zone: ZoneId): Event? {
    val eventId = id ?: return null
    val from = instant(start, zone) ?: return null
    val to = instant(end, zone) ?: return null
    return Event(eventId, title.orEmpty(), from, to, allDay)
}

/** The briefing's own actions win; the response's top-level actions stand in when it has none. */
private fun BriefingDto.toBriefing(shared: List<ActionDto>?, zone: ZoneId): Briefing? {
    val line = text?.takeIf { it.isNotBlank() } ?: return null
    return Briefing(
        text = line,
        generatedAt = instant(generatedAt, zone),
        actions = (actions ?: shared).orEmpty().mapNotNull { action ->
            val actionId = action.id ?: return@mapNotNull null
            val label = action.label ?: return@mapNotNull null
            BriefingAction(actionId, label)
        },
        kind = kind,
        refTaskId = ref?.id,
        refText = ref?.text,
        refOccurrence = ref?.occurrence ?: 0,
        refDone = ref?.done,
    )
}

/** An offset date-time, a local date-time in [zone], or a date at its start in [zone]; else null. */
private fun instant(text: String?, zone: ZoneId): Instant? {
    val wire = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return try {
        OffsetDateTime.parse(wire).toInstant()
    } catch (_: DateTimeException) {
        try {
            LocalDateTime.parse(wire).atZone(zone).toInstant()
        } catch (_: DateTimeException) {
            try {
                LocalDate.parse(wire).atStartOfDay(zone).toInstant()
            } catch (_: DateTimeException) {
                null
            }
        }
    }
}
