package app.friday.core.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One app's block rule in `block_rule`: its lock-now commitment (all lock columns null when there
 * is none), its daily limits and its timestamps. The time windows live in [BlockWindowEntity].
 */
@Entity(tableName = "block_rule")
data class BlockRuleEntity(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "lock_until_ms") val lockUntilMs: Long?,
    @ColumnInfo(name = "lock_kind") val lockKind: String?,
    @ColumnInfo(name = "lock_set_wall_ms") val lockSetWallMs: Long?,
    @ColumnInfo(name = "lock_set_elapsed_ms") val lockSetElapsedMs: Long?,
    @ColumnInfo(name = "lock_boot_count") val lockBootCount: Int?,
    @ColumnInfo(name = "daily_time_min") val dailyTimeMin: Int?,
    @ColumnInfo(name = "daily_opens") val dailyOpens: Int?,
    @ColumnInfo(name = "created_at_ms") val createdAtMs: Long,
    @ColumnInfo(name = "updated_at_ms") val updatedAtMs: Long,
)
