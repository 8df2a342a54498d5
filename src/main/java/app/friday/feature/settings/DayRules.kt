/*
 * Maps GateEdits checks to a DayEditResult, reading the holds and now suppliers afresh on each
 * call so every answer matches the moment asked.
 */
package app.friday.feature.settings

import app.friday.core.blocker.GateEdits
import java.time.LocalTime

/** Whether the open day's edits are allowed right now. */
class DayRules(private val holds: () -> Boolean, private val now: () -> LocalTime) {
    fun gate(on: Boolean): DayEditResult =
        if (GateEdits.switchAllowed(holds(), on)) DayEditResult.Applied else DayEditResult.Gated

    fun app(on: Boolean): DayEditResult =
        if (GateEdits.appAllowed(holds(), on)) DayEditResult.Applied else DayEditResult.Gated

    fun day(wake: LocalTime, windDown: LocalTime): DayEditResult = when {
        // Equal times return Invalid before GateEdits is asked, so this message wins even when
        // edits would be gated.
        wake == windDown -> DayEditResult.Invalid("Wind-down can't be your wake time.")
        !GateEdits.dayAllowed(holds(), now(), wake, windDown) -> DayEditResult.Gated
        else -> DayEditResult.Applied
    }
}
