package app.friday.core.data.focus

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One emergency unlock of a focus session, with the reason given for it.
 */
@Entity(tableName = "focus_emergency")
data class FocusEmergencyEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: String,
    val reason: String,
    val grantedAtMs: Long,
) {
    // Leaves [reason] out of the string form.
    override fun toString(): String =
        "FocusEmergencyEntity(id=$id, sessionId=$sessionId, grantedAtMs=$grantedAtMs)"
}
