package app.friday.domain.plan

/** What the week still allows: counted skips, free days and overrules left. */
data class SkipStatus(
    val countedLeft: Int,
    val freeDaysLeft: Int,
    val overruleLeft: Int,
)
