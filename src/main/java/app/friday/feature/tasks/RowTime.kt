/*
 * Holds a row's start and end times plus an extra count, more.
 */
package app.friday.feature.tasks

import java.time.LocalTime

data class RowTime(val start: LocalTime, val end: LocalTime, val more: Int)
