package app.friday.core.blocker

import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockState
import app.friday.domain.plan.PlanGate
import java.time.LocalTime

/// Which plan edits the pending daily-plan gate withholds, and which it lets through.
object GateEdits {
    /// True while any app is locked because today's plan is still pending.
    fun holds(snapshot: BlockerSnapshot): Boolean =
        snapshot.states.values.any { it is LockState.Locked && it.cause == LockCause.PlanPending }

    /// While the gate holds, a switch may only be turned on.
    fun switchAllowed(holds: Boolean, on: Boolean): Boolean = !holds || on

    /// While the gate holds, an app may only be turned on.
    fun appAllowed(holds: Boolean, on: Boolean): Boolean = !holds || on

    /// While the gate holds, day edits are allowed only inside the day window between [wake] and [windDown].
    fun dayAllowed(holds: Boolean, now: LocalTime, wake: LocalTime, windDown: LocalTime): Boolean =
        !holds || PlanGate.inDayWindow(now, wake, windDown)
}
