package app.friday.feature.hub

import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanCallout
import app.friday.domain.plan.PlanToday
import java.time.LocalDate
import java.time.LocalTime

/**
 * Clock defaults to time, so it differs only when passed; date has no default and is given apart
 * from day.
 */
data class SceneInputs(
    val callout: PlanCallout?,
    val today: PlanToday?,
    val gate: GateView,
    val day: LocalDate,
    val time: LocalTime,
    val wake: LocalTime,
    val windDown: LocalTime,
    val todos: TodoCount,
    val chatOn: Boolean,
    val name: String? = null,
    val clock: LocalTime = time,
    val date: LocalDate,
)
