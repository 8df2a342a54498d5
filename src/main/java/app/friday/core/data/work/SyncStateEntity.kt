package app.friday.core.data.work

/**
 * Per-account pull cursor and freshness marks. Single row keyed by [ID].
 */
data class SyncStateEntity(
    val id: Int = ID,
    val userId: Long,
    val cursor: Long?,
    val loadedAtMs: Long?,
    val pulledAtMs: Long?,
    val runStartedAtMs: Long?,
    val lastError: String?,
) {
    companion object {
        /**
         * Default for id, so rows built without an explicit id share this key.
         */
        const val ID = 0
    }
}
