package app.friday.feature.notebook

import java.time.LocalDate

/**
 * How far the day pages can be turned in either direction, judged
 * against the calendar.
 */
internal object DayReach {
    /** How many days back from today the pages reach. */
    const val WORK_DAYS = 120L

    /** The oldest day the pages can be turned back to. Near
     *  [LocalDate.MIN] it clamps to [LocalDate.MIN] so the subtraction
     *  never goes below the calendar's floor. */
    fun earliest(today: LocalDate): LocalDate =
        if (today.isBefore(LocalDate.MIN.plusDays(WORK_DAYS))) {
            LocalDate.MIN
        } else {
            // Today counts as day zero, so the reach spans 121 calendar days inclusive.
            today.minusDays(WORK_DAYS)
        }

    /**
     * This is strictly after: on the earliest day itself there is no further page back, while
     * inWorkData still counts that day as within reach.
     */
    fun canGoBack(
        day: LocalDate,
        today: LocalDate,
    ): Boolean = day.isAfter(earliest(today))

    /** The other end: no page after today. */
    fun canGoForward(
        day: LocalDate,
        today: LocalDate,
    ): Boolean = day.isBefore(today)

    /** Whether [day] lies within reach: not after today and not before
     *  [earliest]. */
    fun inWorkData(
        day: LocalDate,
        today: LocalDate,
    ): Boolean = !day.isAfter(today) && !day.isBefore(earliest(today))
}
