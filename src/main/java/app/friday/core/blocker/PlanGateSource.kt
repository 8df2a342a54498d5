package app.friday.core.blocker

import kotlinx.coroutines.flow.StateFlow

/** Task ids currently gated by the plan. */
interface PlanGateSource {
    /**
     * StateFlow, so a new collector receives the current set immediately.
     */
    val gated: StateFlow<Set<String>>
}
