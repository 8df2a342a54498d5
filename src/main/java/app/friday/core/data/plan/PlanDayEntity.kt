package app.friday.core.data.plan

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// ===== Entidades =====

/**
 * Dia conhecido da tabela `plan_day`.
 */
@Entity(tableName = "plan_day")
data class PlanDayEntity(
    @PrimaryKey val day: String,
    @ColumnInfo(name = "first_unlock_ms") val firstUnlockMs: Long?,
    @ColumnInfo(name = "server_gate") val serverGate: String?,
    @ColumnInfo(name = "local_skipped") val localSkipped: Boolean,
    @ColumnInfo(name = "draft_asked") val draftAsked: Boolean,
)
