/*
 * Holds the zone, the 12- or 24-hour choice and the locale that LockCopy uses for clock text.
 */
package app.friday.domain.blocker

import java.time.ZoneId
import java.util.Locale

data class TimeFormat(
    val zone: ZoneId,
    val use24Hour: Boolean,
    val locale: Locale = Locale.getDefault(),
)
