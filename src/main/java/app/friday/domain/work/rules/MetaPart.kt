package app.friday.domain.work.rules

import java.time.LocalDate

/**
 * One fact about a thing, as structured data.
 */
sealed interface MetaPart {
    /** How many days a task is late. */
    data class DaysLate(val days: Int) : MetaPart

    /** Due today. */
    data object DueToday : MetaPart

    /**
     * Yesterday and Tomorrow need no date, while Weekday and Date carry the day to show.
     */
    data object Yesterday : MetaPart
    data object Tomorrow : MetaPart
    data class Weekday(val date: LocalDate) : MetaPart
    data class Date(val date: LocalDate) : MetaPart

    /** The next date of a thing. */
    data class Next(val date: LocalDate) : MetaPart

    /** The date a thing has been running since. */
    data class Since(val date: LocalDate) : MetaPart

    data class Starts(val date: LocalDate) : MetaPart

    data class Minutes(val minutes: Int) : MetaPart
    data class Times(val count: Int) : MetaPart
    data class RepeatRule(val repeat: Repeat) : MetaPart
    /**
     * Progress as done out of count, so CountOf(2, 3) means two of three.
     */
    data class CountOf(val done: Int, val count: Int) : MetaPart

    /** A goal's title and, optionally, its colour. */
    data class Goal(val title: String, val colour: String? = null) : MetaPart
}
