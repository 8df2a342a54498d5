package app.friday.feature.tasks

/** Extra page data: goal choices and yesterday's summary. */
data class PageExtras(
    val goals: GoalChoices,
    val yesterday: YesterdayUi?,
)
