/*
 * Holds one date with two counts and its day parts, compared by value across all four fields.
 */
package app.friday.feature.tasks

import java.time.LocalDate

data class YesterdayUi(val day: LocalDate, val full: Int, val due: Int, val parts: List<DayPart>)
