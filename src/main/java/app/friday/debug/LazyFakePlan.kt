/*
 * Wraps a plan repository so that constructing this class costs nothing, and the first member
 * touched, property or suspend call, pays for building the delegate.
 */
package app.friday.debug

import app.friday.domain.plan.BlockEdit
import app.friday.domain.plan.PlanRepository
import app.friday.domain.plan.SkipReason

/**
 * A [PlanRepository] whose delegate is built with [make] only on first use; every call is
 * forwarded to it.
 */
internal class LazyFakePlan(make: () -> PlanRepository) : PlanRepository {
    /**
     * SYNCHRONIZED runs make at most once under concurrent first access; if make throws, the next
     * access calls it again.
     */
    private val plan by lazy(LazyThreadSafetyMode.SYNCHRONIZED, make)
    /**
     * These getters have no backing field, so each read goes to the delegate.
     */
    override val today get() = plan.today
    override val gate get() = plan.gate
    override val enabled get() = plan.enabled
    override suspend fun refresh() = plan.refresh()
    override suspend fun onUnlock(userPresent: Boolean) = plan.onUnlock(userPresent)
    override suspend fun guardRead() = plan.guardRead()
    override suspend fun keepFresh() = plan.keepFresh()
    override suspend fun skip(reason: SkipReason) = plan.skip(reason)
    override suspend fun flushSkips() = plan.flushSkips()
    override suspend fun skipStatus() = plan.skipStatus()
    override suspend fun editBlock(edit: BlockEdit) = plan.editBlock(edit)
}
