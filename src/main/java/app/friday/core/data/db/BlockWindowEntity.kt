package app.friday.core.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One blocked time window of a rule in `block_window`. Deleting the rule cascades to its windows.
 * [daysMask] has bit (n - 1) set for each ISO day-of-week n.
 */
@Entity(
    tableName = "block_window",
    foreignKeys = [
        ForeignKey(
            entity = BlockRuleEntity::class,
            parentColumns = ["package_name"],
            childColumns = ["package_name"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("package_name")],
)
data class BlockWindowEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "start_min") val startMin: Int,
    @ColumnInfo(name = "end_min") val endMin: Int,
    @ColumnInfo(name = "days_mask") val daysMask: Int,
)
