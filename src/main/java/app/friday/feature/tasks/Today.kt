package app.friday.feature.tasks

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * The screen's own "today": a date, the zone it is read in, and the
 * user's wake time.
 */
data class Today(val date: LocalDate, val zone: ZoneId, val wake: LocalTime)
