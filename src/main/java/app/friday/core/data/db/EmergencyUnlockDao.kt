package app.friday.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** The emergency-unlock log: passes granted, ended early, and pruned after the retention period. */
@Dao
interface EmergencyUnlockDao {

    @Insert
    suspend fun insert(pass: EmergencyUnlockEntity)

    /** Passes granted at or after [sinceMs], oldest first, ended ones included. */
    @Query("SELECT * FROM emergency_unlock WHERE granted_at_ms >= :sinceMs ORDER BY granted_at_ms")
    suspend fun since(sinceMs: Long): List<EmergencyUnlockEntity>

    @Query("SELECT * FROM emergency_unlock WHERE granted_at_ms >= :sinceMs ORDER BY granted_at_ms")
    fun observeSince(sinceMs: Long): Flow<List<EmergencyUnlockEntity>>

    /** Stamps every still-open pass of [packageName] as ended at [atMs]; ended rows keep their stamp. */
    @Query("UPDATE emergency_unlock SET ended_at_ms = :atMs WHERE package_name = :packageName AND ended_at_ms IS NULL")
    suspend fun end(packageName: String, atMs: Long)

    @Query("DELETE FROM emergency_unlock WHERE granted_at_ms < :beforeMs")
    suspend fun prune(beforeMs: Long)

    /** Deletes the passes granted in [[sinceMs], [untilMs]), which gives their uses back. */
    @Query("DELETE FROM emergency_unlock WHERE granted_at_ms >= :sinceMs AND granted_at_ms < :untilMs")
    suspend fun clearBetween(sinceMs: Long, untilMs: Long)

    @Query("DELETE FROM emergency_unlock WHERE package_name = :packageName AND granted_at_ms >= :sinceMs AND granted_at_ms < :untilMs")
    suspend fun clearPackageBetween(packageName: String, sinceMs: Long, untilMs: Long)
}
