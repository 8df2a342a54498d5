package app.friday.core.blocker

/** Reconciles the blocker whenever the commitment data changes. */
class ChangeWatcher(
    private val source: CommitmentSource,
    private val engine: BlockerEngine,
) {
    /**
     * Suspends while changes is collected; returns only if that flow completes.
     */
    suspend fun watch() = source.changes.collect(ChangeRefreshCollector(engine))
}
