package app.friday.domain.presence

import app.friday.core.model.Event
import java.time.Duration
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.max

private val TimeFormat = DateTimeFormatter.ofPattern("HH:mm")
private val ParseFormat = DateTimeFormatter.ofPattern("H:mm")

/** A rounded minute count as a short human duration. */
fun formatDuration(minutes: Long): String =
    when {
        minutes < MINUTES_PER_HOUR -> "$minutes min"
        // Whole hours drop the minutes: 120 gives "2 h", 90 gives "1 h 30 min".
        minutes % MINUTES_PER_HOUR == 0L ->
            "${minutes / MINUTES_PER_HOUR} h"
        else ->
            "${minutes / MINUTES_PER_HOUR} h " +
                "${minutes % MINUTES_PER_HOUR} min"
    }

/** A clock time in the given zone. */
fun formatClock(instant: Instant, zone: ZoneId, use24Hour: Boolean = true): String =
    formatLocalTime(instant.atZone(zone).toLocalTime(), use24Hour)

/** A plain time string in the chosen format. */
fun formatLocalTime(time: LocalTime, use24Hour: Boolean = true): String =
    if (use24Hour) TimeFormat.format(time)
    else {
        // Build the 12-hour string by hand.
        val hour = time.hour % 12
        val minute = time.minute.toString().padStart(2, '0')
        // Midnight and noon both have hour 0 here and print as 12.
        val hour12 = if (hour == 0) 12 else hour
        val suffix = if (time.hour < NOON_HOUR) "AM" else "PM"
        "$hour12:$minute $suffix"
    }

/** Parse a time of day ("9:00"), or null when unparseable. */
fun parseTimeOfDay(text: String?): LocalTime? =
    if (text == null) null
    else runCatching { LocalTime.parse(text.trim(), ParseFormat) }.getOrNull()

/** The rounded duration of an event; empty when none is shown. */
fun eventDuration(event: Event): String {
    // All-day events and ones ending at or before their start give an empty string.
    val seconds =
        if (event.allDay) 0L else Duration.between(event.start, event.end).seconds
    // Adding 30 s before dividing rounds to the nearest minute (89 s is 1 min, 90 s is 2); the
    // floor keeps 1–29 s from showing 0 min.
    return if (seconds <= 0) "" else formatDuration(max(1, (seconds + HALF_MINUTE_S) / SECONDS_PER_MINUTE))
}

private const val HALF_MINUTE_S = 30L
private const val MINUTES_PER_HOUR = 60L
private const val SECONDS_PER_MINUTE = 60L
private const val NOON_HOUR = 12
