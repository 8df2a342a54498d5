package app.friday.core.data.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

/** Completed days of per-app usage. */
@Dao
abstract class UsageDayDao {

    /**
     * Rewrites whole [days] with [rows] and drops rows older than [deleteBefore], in one
     * transaction, so a re-flushed day never keeps an app that has since dropped out of it.
     */
    @Transaction
    open suspend fun replaceDays(days: List<Long>, rows: List<UsageDayEntity>, deleteBefore: Long) {
        days.forEach { deleteDay(it) }
        if (rows.isNotEmpty()) upsert(rows)
        deleteBefore(deleteBefore)
    }

    @Upsert
    abstract suspend fun upsert(rows: List<UsageDayEntity>)

    @Query("SELECT * FROM usage_day WHERE day BETWEEN :from AND :to ORDER BY day, activeMs DESC")
    abstract suspend fun range(from: Long, to: Long): List<UsageDayEntity>

    @Query("DELETE FROM usage_day WHERE day < :before")
    abstract suspend fun deleteBefore(before: Long)

    @Query("DELETE FROM usage_day WHERE day = :day")
    abstract suspend fun deleteDay(day: Long)
}
