package app.friday.core.data.work

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** One minute of the world: the instant that began it, its zone, and the work day it fell in. */
data class Tick(val instant: Instant, val zone: ZoneId, val day: LocalDate) {
    /**
     * Calendar date in zone; can differ from day, which also depends on wake.
     */
    val date: LocalDate get() = instant.atZone(zone).toLocalDate()
}
