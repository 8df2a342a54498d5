package app.friday.core.data.agenda

/**
 * Starts and stops the periodic dashboard sync.
 */
interface SyncScheduler {
    /**
     * Repeated calls keep an existing schedule in the WorkManager implementation.
     */
    suspend fun schedule()

    suspend fun cancel()
}
