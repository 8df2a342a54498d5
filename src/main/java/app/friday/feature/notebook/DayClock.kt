package app.friday.feature.notebook

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** The caller's clock reading: today, the zone the work reads in, and the day's wake hour. */
data class DayClock(val today: LocalDate, val zone: ZoneId, val wake: LocalTime)
