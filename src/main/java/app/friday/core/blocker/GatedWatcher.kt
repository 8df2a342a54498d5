package app.friday.core.blocker

/** Reconciles the blocker when the plan-gated list changes. */
class GatedWatcher(
    private val source: PlanGateSource,
    private val engine: BlockerEngine,
) {
    /**
     * Suspends while gated is collected; returns only if that flow completes.
     */
    suspend fun watch(): Nothing = source.gated.collect(GatedRefreshCollector(engine))
}
