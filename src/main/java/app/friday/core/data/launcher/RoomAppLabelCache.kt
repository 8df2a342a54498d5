/*
 * Keeps app labels through AppLabelCacheDao. Each AppEntry becomes an AppLabelCacheEntity stamped
 * with the caller's time, and AppEntry values are rebuilt from the rows on read.
 */
package app.friday.core.data.launcher

import app.friday.core.data.db.AppLabelCacheDao
import app.friday.core.data.db.AppLabelCacheEntity
import app.friday.core.launcher.AppEntry
import app.friday.core.launcher.AppLabelCache
import app.friday.core.model.AppKey

class RoomAppLabelCache(private val dao: AppLabelCacheDao) : AppLabelCache {

    override suspend fun all(): List<AppEntry> =
        dao.getAll().map { AppEntry(AppKey(it.packageName, it.className, it.userSerial), it.label) }

    /**
     * Upserts and removals reach the DAO in one replace call. Removed keys become entities with an
     * empty label and the same timestamp.
     */
    override suspend fun apply(upserts: List<AppEntry>, removed: List<AppKey>, nowEpochMs: Long) {
        dao.replace(
            upserts.map { it.toEntity(nowEpochMs) },
            removed.map { AppEntry(it, label = "").toEntity(nowEpochMs) },
        )
    }

    override suspend fun removeUser(userSerial: Long) {
        dao.deleteUser(userSerial)
    }

    override suspend fun touchUser(userSerial: Long, nowEpochMs: Long) {
        dao.touchUser(userSerial, nowEpochMs)
    }

    /**
     * The arguments are positional, with userSerial first, so they must follow
     * AppLabelCacheEntity's constructor order; all() reads the same fields back by name.
     */
    private fun AppEntry.toEntity(nowEpochMs: Long) =
        AppLabelCacheEntity(key.userSerial, key.packageName, key.className, label, nowEpochMs)
}
