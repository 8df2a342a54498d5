/*
 * Declares the Room queries for two tables. plan_day has one row per day string, which is read,
 * saved, pruned and cleared by day. plan_skip rows are keyed by client_id and are listed oldest
 * first by created_at_ms.
 */
package app.friday.core.data.plan

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert

/**
 * DAO do plano que a Friday conhece.
 * `plan_day` é gravado com `@Upsert`; `plan_skip` com `@Insert(IGNORE)`.
 */
@Dao
interface PlanDao {
    // --- plan_day ---

    @Query("SELECT * FROM plan_day WHERE day = :day")
    suspend fun day(day: String): PlanDayEntity?

    @Upsert
    suspend fun saveDay(row: PlanDayEntity)

    /**
     * Compares day as text, so only days that sort before `before` are deleted; a day equal to
     * `before` stays.
     */
    @Query("DELETE FROM plan_day WHERE day < :before")
    suspend fun pruneDays(before: String)

    // --- plan_skip ---

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addSkip(row: PlanSkipEntity)

    @Query("SELECT * FROM plan_skip ORDER BY created_at_ms")
    suspend fun skips(): List<PlanSkipEntity>

    @Query("DELETE FROM plan_skip WHERE client_id = :clientId")
    suspend fun dropSkip(clientId: String)

    @Query("DELETE FROM plan_skip")
    suspend fun clearSkips()

    @Query("DELETE FROM plan_day")
    suspend fun clearDays()
}
