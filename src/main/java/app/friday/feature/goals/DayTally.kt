package app.friday.feature.goals

/** Tasks done of the per-day count. */
data class DayTally(val done: Int, val of: Int)
