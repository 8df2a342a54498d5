package app.friday.feature.focus.screen

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Formats an instant as the wall-clock time in [zone], either 24-hour ("HH:mm")
 * or 12-hour without a marker ("h:mm").
 */
class FocusClock(
    private val zone: ZoneId,
    private val use24Hour: Boolean,
) {
    // The pattern is fixed, so one formatter serves the clock for good;
    // `format` is a pure read of it, safe from any thread.
    private val format: DateTimeFormatter =
        DateTimeFormatter.ofPattern(if (use24Hour) "HH:mm" else "h:mm")

    fun format(at: Instant): String = format.format(at.atZone(zone))

    /**
     * Two clocks are equal when zone and mode match; the formatter follows from use24Hour, so it
     * is left out of the comparison.
     */
    override fun equals(other: Any?): Boolean =
        other is FocusClock && other.zone == zone && other.use24Hour == use24Hour

    /**
     * Uses the same two fields as equals, so equal clocks hash alike.
     */
    override fun hashCode(): Int = 31 * zone.hashCode() + use24Hour.hashCode()
}
