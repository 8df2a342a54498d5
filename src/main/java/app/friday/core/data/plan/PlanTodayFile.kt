package app.friday.core.data.plan

import app.friday.core.network.PlanTodayDto

/** The parsed `/today` answer, or null when none is stored. */
data class PlanTodayFile(val answer: PlanTodayDto?)
