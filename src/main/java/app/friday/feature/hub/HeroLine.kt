package app.friday.feature.hub

import java.time.LocalDate
import java.time.LocalTime

/** The line that rides under the hero figure and the app name. */
sealed interface HeroLine {

    /** A check-in waiting for an answer. */
    data object Checkin : HeroLine

    /** Night, with the time of waking. */
    data class Night(val wake: LocalTime) : HeroLine

    /** A draft, shown by its first line. */
    data class Draft(val firstLine: String) : HeroLine

    /** Something waiting for the user's yes. */
    data object Ask : HeroLine

    /** A draft is being written. */
    data object Drafting : HeroLine

    /** Something left over from yesterday comes first. */
    data object YesterdayFirst : HeroLine

    /** A focus block running now. */
    data class Block(val task: String, val minutesLeft: Int, val left: Float) : HeroLine

    /** The next task, with its start time and the day's progress. */
    data class Next(val task: String, val start: LocalTime, val done: Int, val total: Int) : HeroLine

    /** The number of tasks done. */
    data class Done(val count: Int) : HeroLine

    /** A resting line. */
    data class Rest(val care: Boolean) : HeroLine

    /** The date. */
    data class Date(val day: LocalDate) : HeroLine
}
