package app.friday.feature.home

import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanToday

/** Today's plan, if any, and the gate view it is shown under. */
data class HomePlan(val today: PlanToday?, val gate: GateView)
