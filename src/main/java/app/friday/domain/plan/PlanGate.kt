package app.friday.domain.plan

import java.time.Duration
import java.time.LocalTime

/**
 * The read-gate, kept pure so the whole arbitration is unit-tested. Resolves
 * the server's state and the on-device switch/day-window/first-unlock inputs
 * into ONE of two outcomes:
 *  - [GateDecision.Off]: render nothing.
 *  - [GateDecision.Pending]: the server's answer isn't here yet, but the user
 *    has unlocked today with the switch on.
 */
object PlanGate {
    val WORRIED_AFTER: Duration = Duration.ofMinutes(30)

    fun decide(inputs: GateInputs): GateDecision {
        // A stored day for an earlier date is ignored, so it ends in NotUnlocked rather than
        // reusing yesterday's unlock.
        val day = inputs.day?.takeIf { it.day == inputs.today }
        // The first matching reason wins, so on-device reasons always outrank any server state.
        val hard = when {
            !inputs.switchOn -> GateDecision.Why.SwitchOff
            !inputs.planOn -> GateDecision.Why.PlanOff
            inputs.care -> GateDecision.Why.Care
            !inDayWindow(inputs.local.toLocalTime(), inputs.wake, inputs.windDown) ->
                GateDecision.Why.OutsideDay
            day == null || day.firstUnlockAt == null -> GateDecision.Why.NotUnlocked
            inputs.day?.local == LocalOutcome.Skipped -> GateDecision.Why.Skipped
            else -> serverWhy(inputs.day!!.server)
        }
        val since = day?.firstUnlockAt
        return if (hard == null && since != null) {
            GateDecision.Pending(since)
        } else {
            // No reason without an unlock time falls back to NotUnlocked.
            GateDecision.Off(hard ?: GateDecision.Why.NotUnlocked)
        }
    }

    private fun serverWhy(s: GateState?): GateDecision.Why? = when (s) {
        // A missing or Pending server answer yields no reason, which lets decide return Pending.
        null, GateState.Pending -> null                     // keep waiting
        GateState.Confirmed -> GateDecision.Why.Confirmed
        GateState.Skipped -> GateDecision.Why.Skipped
        GateState.DayOff -> GateDecision.Why.DayOff
        GateState.Care -> GateDecision.Why.Care
        GateState.None -> GateDecision.Why.NoGateToday
    }

    /**
     * With wake 07:00 and wind-down 22:00, 06:59 and 22:00 are outside and 21:59 is inside. With
     * wind-down 01:00, the window runs from 07:00 to midnight.
     */
    fun inDayWindow(
        time: LocalTime,
        wake: LocalTime,
        windDown: LocalTime,
    ): Boolean {
        if (time.isBefore(wake)) return false
        // When wind-down is not after wake, the window stays open from wake on.
        return time.isBefore(windDown) || !windDown.isAfter(wake)
    }
}
