package app.friday.core.data.db

import androidx.room.Entity

/**
 * One cached launcher label in `app_label_cache`, keyed by (user serial, package, activity class),
 * so the drawer can show names before the package manager answers. [lastSeen] is the last time the
 * entry was confirmed present.
 */
@Entity(tableName = "app_label_cache", primaryKeys = ["userSerial", "packageName", "className"])
data class AppLabelCacheEntity(
    val userSerial: Long,
    val packageName: String,
    val className: String,
    val label: String,
    val lastSeen: Long,
)
