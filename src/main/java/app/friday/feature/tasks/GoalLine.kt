package app.friday.feature.tasks

/** The one line shown about a goal. */
sealed interface GoalLine {
    /** A run of days. */
    data class Streak(val days: Int) : GoalLine

    /** Progress toward a target tally. */
    data class Count(val done: Int, val target: Int, val unit: String?) : GoalLine

    /** Days left. */
    data class DaysLeft(val days: Long) : GoalLine
    /**
     * The goal has no finish to count toward. This is the default line.
     */
    data object NoFinish : GoalLine
}
