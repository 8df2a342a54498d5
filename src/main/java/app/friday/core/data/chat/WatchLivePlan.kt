package app.friday.core.data.chat

import app.friday.core.data.plan.FakePlanDay

/**
 * Refreshes the live plan each time [day] reports a change. The collection never
 * completes because [FakePlanDay.changed] is a state flow.
 */
private suspend fun FakeChatRepository.watchLivePlan(day: FakePlanDay) {
    // Each emission runs a refresh to completion before the next value is taken.
    day.changed.collect { refreshLivePlan() }
}
