package app.friday.core.data.plan

import app.friday.domain.plan.GateDay
import app.friday.domain.plan.GateState
import app.friday.domain.plan.LocalOutcome

import java.time.Instant
import java.time.LocalDate

// Maps a stored plan day row to the domain gate day.
fun PlanDayEntity.toDomain(): GateDay = GateDay(
    day = LocalDate.parse(this.day),
    firstUnlockAt = this.firstUnlockMs?.let { it: Long -> Instant.ofEpochMilli(it) },
    server = this.serverGate?.let { it: String -> GateState.of(wire = it) },
    local = (if (this.localSkipped) LocalOutcome.Skipped else LocalOutcome.None),
    draftAsked = this.draftAsked,
)
