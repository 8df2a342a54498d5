/*
 * Suspend function that builds a HomePlan from today's plan and the gate view, in that order.
 */
package app.friday.feature.home

import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanToday

object PlanStateFn : suspend (PlanToday, GateView) -> HomePlan {
    override suspend fun invoke(
        today: PlanToday,
        gate: GateView,
    ): HomePlan = HomePlan(today, gate)
}
