/*
 * Builds ACTION_VIEW intents for the platform calendar. The event builder opens one event by
 * numeric id. When there is no numeric id, it falls back to the calendar view at a given moment.
 */
package app.friday.feature.home

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import java.time.Instant

// Both verbs are the platform's own generic "show me this" hand-off; neither needs a
// calendar permission.
internal object CalendarIntents {
    fun event(id: String?, start: Instant?, end: Instant?, now: Instant): Intent {
        val eventId = id?.toLongOrNull()
        // A null or non-numeric id such as "abc" opens the calendar at start instead, or at now
        // when start is also null.
        if (eventId == null) return calendar(start ?: now)
        return Intent(Intent.ACTION_VIEW)
            .setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId))
            .apply {
                if (start != null) putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.toEpochMilli())
                if (end != null) putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.toEpochMilli())
            }
    }

    fun calendar(at: Instant): Intent {
        // Appends "time" and then the epoch milliseconds to the calendar authority, which points
        // the calendar view at that instant.
        val uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
            .also { ContentUris.appendId(it, at.toEpochMilli()) }
            .build()
        return Intent(Intent.ACTION_VIEW).setData(uri)
    }
}
