package app.friday.core.data.usage

/** Reads and writes the persisted [UsageCache] snapshot. */
interface UsageCacheStore {
    suspend fun read(): UsageCache

    /**
     * Stores the whole snapshot, cursor and rollup together.
     */
    suspend fun write(cache: UsageCache)
}
