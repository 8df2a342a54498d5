package app.friday.feature.goals

/**
 * The open-card figures: days left, the week rings, today's tally,
 * the worked count and the tagged flag.
 */
data class OpenCard(
    val daysLeft: Long?,
    val week: List<WeekRing>,
    val today: DayTally?,
    val worked: Int,
    val tagged: Boolean,
)
