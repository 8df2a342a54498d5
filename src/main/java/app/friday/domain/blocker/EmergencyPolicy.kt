package app.friday.domain.blocker

import java.time.Instant
import java.time.ZoneId

object EmergencyPolicy {
    /**
     * Emergency passes left for the calendar day containing [now], counted from the passes in [log]
     * granted that day; never below zero.
     */
    fun left(log: List<EmergencyPass>, now: Instant, zone: ZoneId, maxPerDay: Int): Int {
        val today = now.atZone(zone).toLocalDate()
        // The day's bounds come from the zone's start of day, so days changed by daylight saving
        // are counted whole.
        val start = today.atStartOfDay(zone).toInstant()
        val end = today.plusDays(1).atStartOfDay(zone).toInstant()
        val used = log.count { it.grantedAt >= start && it.grantedAt < end }
        return (maxPerDay - used).coerceAtLeast(0)
    }
}
