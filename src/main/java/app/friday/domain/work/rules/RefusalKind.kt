package app.friday.domain.work.rules

/**
 * What a refused write means to the user, read from the refusal's wire code. [Silent] refusals
 * need no word (the write had already landed) and are dropped; codes this build doesn't know
 * read as [Generic].
 */
enum class RefusalKind {
    TaskGone,
    GoalArchived,
    InvalidDates,
    DayClosed,
    KindFixed,
    Generic,
    Silent,
    ;

    companion object {
        private val byCode = mapOf(
            "task_deleted" to TaskGone,
            "task_not_found" to TaskGone,
            "goal_archived" to GoalArchived,
            "goal_not_found" to GoalArchived,
            "invalid_dates" to InvalidDates,
            "day_closed" to DayClosed,
            "kind_fixed" to KindFixed,
            "duplicate" to Silent,
            "no_change" to Silent,
        )

        fun of(code: String): RefusalKind = byCode[code] ?: Generic
    }
}
