package app.friday.core.blocker

/** Reconciles the blocker whenever the focus state changes. */
class FocusWatcher(
    private val source: FocusSource,
    private val engine: BlockerEngine,
) {
    /**
     * Suspends while now is collected; returns only if that flow completes.
     */
    suspend fun watch(): Nothing = source.now.collect(FocusRefreshCollector(engine))
}
