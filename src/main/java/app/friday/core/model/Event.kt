/*
 * Calendar event between two instants.
 */
package app.friday.core.model

import java.time.Instant

data class Event(
    val id: String,
    val title: String,
    val start: Instant,
    val end: Instant,
    val allDay: Boolean = false,
) {
    /**
     * Half-open range: true at start, false at end; all-day events never count.
     */
    fun isInProgress(now: Instant): Boolean =
        !allDay && !start.isAfter(now) && now.isBefore(end)
}
