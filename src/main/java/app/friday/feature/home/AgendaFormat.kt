package app.friday.feature.home

import app.friday.core.model.Agenda
import app.friday.core.model.Event
import app.friday.core.workui.WorkWords
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.HomeTodo
import app.friday.domain.work.rules.HomeTodos
import app.friday.domain.work.rules.RowMeta
import app.friday.domain.work.rules.shownCount
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.chrono.ChronoLocalDate
import java.util.Locale

/** Added before dividing seconds into minutes, so the result rounds half up. */
private const val HALF_MINUTE_S = 30L
private const val MINUTES_PER_HOUR = 60L
private const val SECONDS_PER_MINUTE = 60L

/** A duration in minutes, reading like a human: "20 min", "1 h", "1 h 30 min". */
fun formatDuration(minutes: Long): String = when {
    minutes < MINUTES_PER_HOUR -> "$minutes min"
    // Whole hours drop the minutes: 120 gives "2 h", while 90 falls through to "1 h 30 min".
    minutes % MINUTES_PER_HOUR == 0L -> "${minutes / MINUTES_PER_HOUR} h"
    else -> "${minutes / MINUTES_PER_HOUR} h ${minutes % MINUTES_PER_HOUR} min"
}

/**
 * Screen time as "2h 14m", or just "45m" under an hour.
 */
fun formatScreenTime(minutes: Int): String = if (minutes >= MINUTES_PER_HOUR) {
    "${minutes / MINUTES_PER_HOUR}h ${(minutes % MINUTES_PER_HOUR).toString().padStart(2, '0')}m"
} else {
    "${minutes}m"
}

/**
 * A fixed pattern with a zero-padded hour, e.g. 09:05, the same in every locale.
 */
private val TimeFormat = java.time.format.DateTimeFormatter.ofPattern("HH:mm")

/**
 * A clock time: "14:00" in 24-hour, "2:00 PM" otherwise.
 */
fun formatClockTime(time: LocalTime, use24Hour: Boolean = true): String =
    if (use24Hour) {
        TimeFormat.format(time)
    } else {
        // Hours 0 and 12 both give 0 and are shown as 12: 00:05 reads "12:05 AM", 12:30 reads
        // "12:30 PM".
        val h = time.hour % 12
        val m = time.minute.toString().padStart(2, '0')
        "${if (h == 0) 12 else h}:$m ${if (time.hour < NOON_HOUR) "AM" else "PM"}"
    }

fun formatClock(instant: Instant, zone: ZoneId, use24Hour: Boolean = true): String {
    val time = instant.atZone(zone).toLocalTime()
    return formatClockTime(time, use24Hour)
}

/**
 * The clock as the time and the AM/PM marker set apart. In 24-hour there is no marker and the
 * whole time travels untouched.
 */
fun clockParts(
    instant: Instant,
    zone: ZoneId,
    use24Hour: Boolean,
): ClockParts {
    // In 24-hour the whole "14:00" is the time part, with no marker.
    if (use24Hour) return ClockParts(formatClock(instant, zone, true))
    val whole = formatClock(instant, zone, false)
    // Splits "2:00 PM" at its only space into "2:00" and "PM".
    return ClockParts(whole.substringBefore(' '), whole.substringAfter(' '))
}

/** The date heading: "Tuesday, 14 April". */
@Suppress("ImplicitDefaultLocale")
fun clockDate(
    instant: Instant,
    zone: ZoneId,
    locale: Locale = Locale.getDefault(),
): String =
    java.time.format.DateTimeFormatter.ofPattern("EEEE, d MMMM", locale)
        .format(instant.atZone(zone))

/** A known event's length, rounded half up to whole minutes and never under "1 min". */
fun eventDuration(event: Event): String {
    val seconds = if (event.allDay) 0L else Duration.between(event.start, event.end).seconds
    // Rounds half up, never below one minute: 29 s gives 59 / 60 = 0, raised to 1 min; 5430 s
    // gives 91, "1 h 31 min". A zero or negative length, and every all-day event, gives "".
    return if (seconds <= 0) "" else formatDuration(maxOf(1L, (seconds + HALF_MINUTE_S) / SECONDS_PER_MINUTE))
}

/** The day an event belongs to, for where it sorts and what its right column names: its start
 *  day, but never earlier than today, so an event that began before today sorts with today. */
fun eventDay(event: Event, today: LocalDate, zone: ZoneId): LocalDate =
    maxOf<ChronoLocalDate>(event.start.atZone(zone).toLocalDate(), today) as LocalDate

/**
 * What an event's right column names for its day: "Tomorrow", then the short weekday.
 * Today and earlier name nothing.
 */
fun laterDay(day: LocalDate, today: LocalDate): String? = when {
    // Null lets the caller fall back to the event's duration.
    !day.isAfter(today) -> null
    // Tested before the weekday, so the next day reads "Tomorrow". Later days use English short
    // names whatever the locale.
    day == today.plusDays(1) -> "Tomorrow"
    else -> day.dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH)
}

/** The hour that splits AM from PM. */
private const val NOON_HOUR = 12

/**
 * Builds the sheet: agenda rows from the events not yet over, and the open and done todos
 * for [day].
 */
@Suppress("LongParameterList")
fun buildSheetUi(
    agenda: Agenda,
    work: WorkView,
    now: Instant,
    zone: ZoneId,
    day: LocalDate,
    use24Hour: Boolean = true,
    planned: Set<TaskId> = emptySet(),
): SheetUi {
    // Today by the clock, which event days are measured from.
    val refDay = now.atZone(zone).toLocalDate()
    // Sort keys run in order: clamped day, then all-day before timed, then start instant.
    val events =
        agenda.events
            // Timed events that have ended drop out; all-day ones stay.
            .filter { it.allDay || it.end.isAfter(now) }
            .sortedWith(
                // Day first: two same-clock events on different days settle in date order,
                // not clock order. Within a day the all-day ribbons lead, then clock.
                compareBy({ eventDay(it, refDay, zone) }, { !it.allDay }, { it.start }),
            )
            .map { event ->
                val live = event.isInProgress(now)
                val time =
                    when {
                        event.allDay -> "All day"
                        // Checked after all-day, so an all-day event in progress still reads "All
                        // day".
                        live -> "Now"
                        else -> formatClock(event.start, zone, use24Hour)
                    }
                // The right column names a later day before the span.
                val duration =
                    laterDay(eventDay(event, refDay, zone), refDay)
                        ?: eventDuration(event)
                AgendaRowUi(event.id, time, event.title, duration, live)
            }

    val todos = HomeTodos.of(work, day, zone, planned)
    return SheetUi(
        events = events,
        open = todos.open.map { it.toRow(work, day) },
        done = todos.doneToday.map { it.toRow(work, day) },
        use24Hour = use24Hour,
        outdated = agenda.eventsFailed,
        today = day,
    )
}

/** The sheet speaks the shared row meta, so an Overdue here can never be a Scheduled
 *  anywhere else: one classifier, one word. */
private fun HomeTodo.toRow(
    work: WorkView,
    today: LocalDate,
): TaskRowUi {
    // Computed once so the shown meta and the late flag always agree.
    val meta = RowMeta.home(task, work, today)
    return TaskRowUi(
        key = task.id.value,
        title = task.title,
        meta = meta,
        late = WorkWords.isLate(meta),
        count = task.count,
        // A single one-off task counts its tick; everything else uses the shared count.
        doneCount = if (task.repeat == null && task.count == 1) {
            // A single one-off task shows 1 once done, else 0.
            if (task.doneAt != null) 1 else 0
        } else {
            shownCount(work, task, today)
        },
        // A single one-off task is a tick box, not a counter.
        oneOff = task.repeat == null && task.count == 1,
        // Only a goal that still exists and is not archived is named.
        goal = task.goalId?.let(work::goal)?.takeIf { it.archivedAt == null }?.title,
        goalColour = task.goalId?.let(work::goal)?.takeIf { it.archivedAt == null }?.colour,
    )
}
