package app.friday.core.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A logged emergency unlock for one app; [endedAtMs] stays null until the unlock is ended. */
@Entity(tableName = "emergency_unlock", indices = [Index("granted_at_ms")])
data class EmergencyUnlockEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "package_name") val packageName: String,
    val reason: String,
    @ColumnInfo(name = "granted_at_ms") val grantedAtMs: Long,
    @ColumnInfo(name = "expires_at_ms") val expiresAtMs: Long,
    @ColumnInfo(name = "ended_at_ms") val endedAtMs: Long? = null,
)
