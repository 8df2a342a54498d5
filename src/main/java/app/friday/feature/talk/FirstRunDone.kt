package app.friday.feature.talk

/**
 * Marks the first run of [plan] as done.
 */
private suspend fun runFirstRunDone(plan: TalkPlan) = plan.firstRunDone()
