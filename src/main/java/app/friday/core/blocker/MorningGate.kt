/*
 * Combines today's plan gate with the distracting-app set into one eagerly shared StateFlow of
 * gated packages, which is empty whenever the plan is not pending.
 */
package app.friday.core.blocker

import app.friday.domain.plan.PlanRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn

/// The plan gate as the lock consults it: the distracting apps while today's plan is pending,
/// otherwise none.
@Singleton
class MorningGate @Inject constructor(
    plan: PlanRepository,
    distracting: DistractingApps,
) : PlanGateSource {
    /**
     * A supervisor job keeps one failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The value starts as an empty set until both sources emit. distinctUntilChanged drops
     * repeats, so edits to the distracting apps while the gate is not pending still yield a single
     * empty set.
     */
    override val gated: StateFlow<Set<String>> = combine(plan.gate, distracting.packages) { gate, packages ->
        if (gate.pending) packages else emptySet()
    }.distinctUntilChanged().stateIn(scope, SharingStarted.Eagerly, emptySet())
}
