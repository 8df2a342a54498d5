package app.friday.core.data.focus

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface FocusDao {
    @Insert
    suspend fun insert(session: FocusSessionEntity)

    /**
     * The newest open row wins if several lack an end time; null when none is open.
     */
    @Query("SELECT * FROM focus_session WHERE endedAtMs IS NULL ORDER BY startedAtMs DESC LIMIT 1")
    suspend fun open(): FocusSessionEntity?

    /** Ends the active session by closing the row. Idempotent on the id. */
    @Query("UPDATE focus_session SET endedAtMs = :endedAtMs, endedEarly = :endedEarly WHERE id = :id AND endedAtMs IS NULL")
    suspend fun close(id: String, endedAtMs: Long, endedEarly: Boolean): Int

    /** Grant times of emergency unlocks within [sinceMs]..[untilMs]. */
    @Query("SELECT grantedAtMs FROM focus_emergency WHERE grantedAtMs BETWEEN :sinceMs AND :untilMs ORDER BY grantedAtMs ASC")
    suspend fun emergencyGrants(sinceMs: Long, untilMs: Long): List<Long>

    // Emergency unlock: records the grant and closes the session early,
    // both in one transaction.
    @Transaction
    suspend fun endByEmergency(unlock: FocusEmergencyEntity): Int {
        // Runs first inside the transaction, so a failing close rolls this insert back too.
        insertEmergency(unlock)
        // Returns 0 when the session already ended or the id is unknown; the grant stays recorded
        // then.
        return close(unlock.sessionId, unlock.grantedAtMs, true)
    }

    @Insert
    suspend fun insertEmergency(unlock: FocusEmergencyEntity)

    /** Stores the switches-off value; only touches the row while it is open. */
    @Query("UPDATE focus_session SET switchesOffJson = :offs WHERE id = :id AND endedAtMs IS NULL")
    suspend fun setSwitchesOff(id: String, offs: String)

    /**
     * Null for a missing row or an unset value; unlike the setter, this also reads closed rows.
     */
    @Query("SELECT switchesOffJson FROM focus_session WHERE id = :id")
    suspend fun switchesOff(id: String): String?

    @Query("SELECT * FROM focus_session WHERE id = :id")
    suspend fun byId(id: String): FocusSessionEntity?

    // Sessions started within [fromMs, untilMs]; re-emits when the table changes.
    @Query("SELECT * FROM focus_session WHERE startedAtMs BETWEEN :fromMs AND :untilMs ORDER BY startedAtMs DESC")
    fun observeBetween(fromMs: Long, untilMs: Long): Flow<List<FocusSessionEntity>>
}
