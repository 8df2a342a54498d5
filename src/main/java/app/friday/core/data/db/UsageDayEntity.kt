package app.friday.core.data.db

import androidx.room.Entity

/**
 * Daily app usage rollup in the `usage_day` table, one row per (calendar day, Android user serial,
 * package). The per-hour distribution is packed into a BLOB.
 */
@Entity(tableName = "usage_day", primaryKeys = ["day", "userSerial", "packageName"])
class UsageDayEntity(
    val day: Long,
    val userSerial: Long,
    val packageName: String,
    val activeMs: Long,
    val opens: Int,
    val longestMs: Long,
    val hours: ByteArray,
) {
    /**
     * Hours is compared by content because ByteArray equality checks identity.
     */
    override fun equals(other: Any?): Boolean =
        other is UsageDayEntity &&
            day == other.day &&
            userSerial == other.userSerial &&
            packageName == other.packageName &&
            activeMs == other.activeMs &&
            opens == other.opens &&
            longestMs == other.longestMs &&
            hours.contentEquals(other.hours)

    /**
     * Hashes only the key fields. Equal rows share a key, so this stays consistent with equals.
     */
    override fun hashCode(): Int = (day.hashCode() * 31 + userSerial.hashCode()) * 31 + packageName.hashCode()
}
