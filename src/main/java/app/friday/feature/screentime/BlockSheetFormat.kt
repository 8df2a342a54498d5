package app.friday.feature.screentime

import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

// ── Minute/duration formatting ───────────────────────────────────────────────────────────

const val BLOCK_MINUTES_PER_HOUR = 60
const val MILLIS_PER_MINUTE = 60_000L

/**
 * The lookbehind skips counts like "11 opens" or "2.1 opens".
 */
private val SingularCount = Regex("(?<![\\d.,])1 (opens|schedules)\\b")

/**
 * Substitutes placeholders into the blocker's copy templates. Since those strings were authored
 * with a fragile English plural rule ("1 schedules", "1 opens"), this patches the count to
 * singular whenever it lands at exactly 1.
 */
fun blockerText(template: String, vararg values: Pair<String, String>): String {
    val replacements = values.toMap()
    // Unknown placeholder names, and known ones given no value, stay in the text literally.
    val filled = Regex("\\{(app|t|n|dur|why)\\}").replace(template) {
        replacements[it.groupValues[1]] ?: it.value
    }
    // This runs after substitution, so a count filled in as "1" is caught: "1 opens" becomes "1
    // open".
    return SingularCount.replace(filled) { "1 ${it.groupValues[1].dropLast(1)}" }
}

/** Formats a whole-minute duration as the blocker's drawers/summaries do: "45m", "2h",
 *  "3h 40m". */
fun blockDuration(minutes: Long): String = when {
    minutes < BLOCK_MINUTES_PER_HOUR -> "${minutes}m"
    minutes % BLOCK_MINUTES_PER_HOUR == 0L -> "${minutes / BLOCK_MINUTES_PER_HOUR}h"
    else -> "${minutes / BLOCK_MINUTES_PER_HOUR}h ${minutes % BLOCK_MINUTES_PER_HOUR}m"
}

/** Whole minutes counted in an Int, as the sheet's limits and windows hold them. */
fun blockDuration(minutes: Int): String = blockDuration(minutes.toLong())

fun blockClock(instant: Instant, zone: ZoneId, use24Hour: Boolean): String {
    val formatter = DateTimeFormatter.ofPattern(
        if (use24Hour) "HH:mm" else "h:mm a",
        Locale.getDefault(),
    )
    return formatter.format(instant.atZone(zone))
}

fun blockMinuteClock(minute: Int, use24Hour: Boolean): String {
    val formatter = DateTimeFormatter.ofPattern(
        if (use24Hour) "HH:mm" else "h:mm a",
        Locale.getDefault(),
    )
    // minute must be 0..1439, because LocalTime.of throws at 1440. For example, 570 gives "09:30".
    return LocalTime.of(minute / BLOCK_MINUTES_PER_HOUR, minute % BLOCK_MINUTES_PER_HOUR).format(formatter)
}
