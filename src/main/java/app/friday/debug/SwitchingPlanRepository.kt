package app.friday.debug

import app.friday.domain.plan.BlockEdit
import app.friday.domain.plan.BlockEditResult
import app.friday.domain.plan.GateView
import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.PlanToday
import app.friday.domain.plan.SkipReason
import app.friday.domain.plan.SkipResult
import app.friday.domain.plan.SkipStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

/**
 * [PlanRepository] that delegates to the [real] repository or to the [fake] one,
 * based on a live [useFake] switch.
 *
 * The `today` / `gate` / `enabled` StateFlows are re-exposed via
 * `switch.flatMapLatest { … }.stateIn(...)` so a flip immediately swaps which flow collectors
 * see; `distinctUntilChanged` dedupes the switch so collectors only resubscribe when its value
 * actually changes. Mutations and one-shot calls act on the repository matching the switch
 * at call time.
 */
class SwitchingPlanRepository(
    private val real: PlanRepository,
    private val fake: PlanRepository,
    private val useFake: Flow<Boolean>,
    scope: CoroutineScope,
) : PlanRepository {

    /** Emits live on a toggle flip; deduped so an unchanged true/false doesn't resubscribe. */
    private val switch: Flow<Boolean> = useFake.distinctUntilChanged()

    /**
     * Eager sharing starts collecting in scope at construction; on a flip flatMapLatest cancels
     * the old repository's collection, and null shows until the chosen one emits.
     */
    override val today: StateFlow<PlanToday?> =
        switch.flatMapLatest { if (it) fake.today else real.today }
            .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * GateView() is what collectors see until the selected repository first emits.
     */
    override val gate: StateFlow<GateView> =
        switch.flatMapLatest { if (it) fake.gate else real.gate }
            .stateIn(scope, SharingStarted.Eagerly, GateView())

    /**
     * Reads false until the selected repository reports.
     */
    override val enabled: StateFlow<Boolean> =
        switch.flatMapLatest { if (it) fake.enabled else real.enabled }
            .stateIn(scope, SharingStarted.Eagerly, false)

    // Mutations + one-shots follow the SWITCH (not flow-collector connectivity): the repo
    // chosen at call time is the one matching the toggle.
    override suspend fun refresh(): Boolean = current().refresh()

    override suspend fun onUnlock(userPresent: Boolean) { current().onUnlock(userPresent) }

    override suspend fun guardRead(): Boolean = current().guardRead()

    override suspend fun keepFresh() { current().keepFresh() }

    override suspend fun skip(reason: SkipReason): SkipResult = current().skip(reason)

    /**
     * Targets whichever repository the switch picks now, which may differ from the one that queued
     * the skips.
     */
    override suspend fun flushSkips() { current().flushSkips() }

    override suspend fun skipStatus(): SkipStatus = current().skipStatus()

    override suspend fun editBlock(edit: BlockEdit): BlockEditResult = current().editBlock(edit)

    /**
     * Reads useFake afresh on every call rather than the deduped switch, so it suspends until
     * useFake emits; a flow that never emits stalls every call below.
     */
    private suspend fun current(): PlanRepository =
        if (useFake.first()) fake else real
}
