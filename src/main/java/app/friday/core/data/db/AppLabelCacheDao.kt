/*
 * Declares the Room data access for the app_label_cache table, whose rows are addressed by user
 * serial, package name and class name and carry a label and a lastSeen value. Reads come as a
 * one-shot list or as a Flow sorted by label. Writes are upserts, single-row or per-user deletes,
 * and a per-user lastSeen update, with replace combining deletes and upserts.
 */
package app.friday.core.data.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
abstract class AppLabelCacheDao {

    /**
     * In a single transaction: deletes [removed] and then upserts [upserts].
     */
    @Transaction
    open suspend fun replace(upserts: List<AppLabelCacheEntity>, removed: List<AppLabelCacheEntity>) {
        // Deleting first means an entry present in both lists ends up stored with its upserted
        // values.
        removed.forEach { delete(it.userSerial, it.packageName, it.className) }
        // An empty upsert list is skipped instead of being passed on to the adapter.
        if (upserts.isNotEmpty()) upsert(upserts)
    }

    @Upsert
    abstract suspend fun upsert(entities: List<AppLabelCacheEntity>)

    /**
     * NOCASE folds ASCII case, so labels "beta", "Alpha" and "gamma" come back as Alpha, beta,
     * gamma.
     */
    @Query("SELECT * FROM app_label_cache ORDER BY label COLLATE NOCASE")
    abstract fun observeAll(): Flow<List<AppLabelCacheEntity>>

    /** All cached rows. */
    @Query("SELECT * FROM app_label_cache")
    abstract suspend fun getAll(): List<AppLabelCacheEntity>

    @Query("DELETE FROM app_label_cache WHERE userSerial = :userSerial AND packageName = :packageName AND className = :className")
    abstract suspend fun delete(userSerial: Long, packageName: String, className: String)

    @Query("DELETE FROM app_label_cache WHERE userSerial = :userSerial")
    abstract suspend fun deleteUser(userSerial: Long)

    /**
     * Stamps every row of that user, not a single entry.
     */
    @Query("UPDATE app_label_cache SET lastSeen = :lastSeen WHERE userSerial = :userSerial")
    abstract suspend fun touchUser(userSerial: Long, lastSeen: Long)
}
