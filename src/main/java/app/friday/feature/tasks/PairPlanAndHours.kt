package app.friday.feature.tasks

import app.friday.domain.plan.PlanToday
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Emits nothing until all three flows emit; each refresh re-sends the latest pair.
 */
private fun Flow<PlanToday>.pairPlanAndHours(
    hours: Flow<Boolean>,
    refresh: Flow<Unit>,
): Flow<Pair<PlanToday, Boolean>> = combine(this, hours, refresh) { today, hoursOpen, _ -> today to hoursOpen }
