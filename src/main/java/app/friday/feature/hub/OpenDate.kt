package app.friday.feature.hub

/** A todo's soonest date, relative to today. */
sealed interface OpenDate {
    data object NoDate : OpenDate
    data object EndsToday : OpenDate
    data object Ended : OpenDate
    /**
     * The range of `days` is not checked here.
     */
    data class DaysLeft(val days: Int) : OpenDate
}
