package app.friday.domain.blocker

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

private const val DAYS_PER_WEEK = 7L
private const val MINUTES_PER_HOUR = 60

/** One real stretch of a [BlockWindow]: from [start] (inclusive) to [end] (exclusive). */
data class WindowOccurrence(val start: Instant, val end: Instant)

/** Every occurrence of [windows] from yesterday through a week ahead of [now], in [zone]. */
fun windowOccurrences(
    windows: List<BlockWindow>,
    now: Instant,
    zone: ZoneId,
): List<WindowOccurrence> {
    val today = now.atZone(zone).toLocalDate()
    // Nine days, yesterday through a week ahead; yesterday catches a window running past midnight
    // into today.
    return (-1L..DAYS_PER_WEEK).flatMap { offset ->
        val day = today.plusDays(offset)
        windows
            .filter { day.dayOfWeek in it.days }
            .mapNotNull { it.occurrence(day, zone) }
    }
}

private fun BlockWindow.occurrence(day: LocalDate, zone: ZoneId): WindowOccurrence? {
    // 1380 to 120 means 23:00 to 02:00 the next day; equal start and end gives nothing.
    val spansMidnight = startMin > endMin
    val endDay = if (spansMidnight) day.plusDays(1) else day
    val start = resolveBoundary(day, startMin, zone, atGap = false)
    val end = resolveBoundary(endDay, endMin, zone, atGap = true)
    return if (start < end) WindowOccurrence(start, end) else null
}

// A time skipped by a DST gap resolves to the transition; in an overlap a start
// takes the first valid offset and an end the last one.
private fun resolveBoundary(
    day: LocalDate,
    minute: Int,
    zone: ZoneId,
    atGap: Boolean,
): Instant {
    // minute must be 0 to 1439; 1440 makes LocalTime.of throw.
    val time = LocalTime.of(minute / MINUTES_PER_HOUR, minute % MINUTES_PER_HOUR)
    val localDateTime = LocalDateTime.of(day, time)
    val offsets = zone.rules.getValidOffsets(localDateTime)
    if (offsets.isEmpty()) {
        return zone.rules.getTransition(localDateTime).instant
    }
    val offset = if (atGap) offsets.last() else offsets.first()
    return localDateTime.toInstant(offset)
}
