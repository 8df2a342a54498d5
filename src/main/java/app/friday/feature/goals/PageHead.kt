package app.friday.feature.goals

import java.time.LocalDate

/** The head's state. */
sealed interface PageHead {
    /** A finite goal's count. */
    data class Count(
        val done: Int,
        val target: Int,
        val unit: String?,
        val behind: Int?,
        val deadline: LocalDate?,
        val reached: Boolean,
    ) : PageHead

    /** An open goal holding a date, with a worked-day count. */
    data class OpenDated(
        val days: Long,
        val date: LocalDate,
        val worked: Int,
        val tagged: Boolean,
    ) : PageHead

    /** An open goal with no date. */
    data class OpenNoDate(val worked: Int, val tagged: Int) : PageHead

    /** A goal shown as a streak against a target. */
    data class Streak(val streak: Int, val target: Int) : PageHead
}
