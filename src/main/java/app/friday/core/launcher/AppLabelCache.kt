package app.friday.core.launcher

import app.friday.core.model.AppKey

/** Read/write cache of app labels. */
interface AppLabelCache {
    /** All cached entries. */
    suspend fun all(): List<AppEntry>
    /**
     * Takes upserts and removals in one call; the caller supplies the current time.
     */
    suspend fun apply(upserts: List<AppEntry>, removed: List<AppKey>, nowEpochMs: Long)
    /** Purge this profile's cache rows. */
    suspend fun removeUser(userSerial: Long)
    suspend fun touchUser(userSerial: Long, nowEpochMs: Long)
}
