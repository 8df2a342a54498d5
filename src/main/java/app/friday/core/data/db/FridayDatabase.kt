package app.friday.core.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.friday.core.data.focus.FocusDao
import app.friday.core.data.focus.FocusEmergencyEntity
import app.friday.core.data.focus.FocusSessionEntity
import app.friday.core.data.plan.PlanDao
import app.friday.core.data.plan.PlanDayEntity
import app.friday.core.data.work.CompletionEntity
import app.friday.core.data.work.GoalEntity
import app.friday.core.data.work.GoalProgressEntity
import app.friday.core.data.work.OutboxEntity
import app.friday.core.data.work.SyncStateEntity
import app.friday.core.data.work.TaskEntity
import app.friday.core.data.work.WorkDao

/**
 * The Friday database at v7. v2 added the usage table, v3 the block tables, v4 the work + sync tables,
 * v5 the goal colour, v6 the planning tables and v7 the Focus tables: `focus_sessions` (one row per
 * focus block) and `focus_emergency` (the emergency audit log). No migration drops data.
 */
@Database(
    entities = [
        AppLabelCacheEntity::class,
        UsageDayEntity::class,
        BlockRuleEntity::class,
        BlockWindowEntity::class,
        EmergencyUnlockEntity::class,
        TaskEntity::class,
        GoalEntity::class,
        GoalProgressEntity::class,
        CompletionEntity::class,
        OutboxEntity::class,
        SyncStateEntity::class,
        PlanDayEntity::class,
        FocusSessionEntity::class,
        FocusEmergencyEntity::class,
    ],
    version = 7,
)
/**
 * Converters declared here apply to every entity and DAO in this database.
 */
@TypeConverters(BoolListConverters::class)
abstract class FridayDatabase : RoomDatabase() {
    /**
     * Room generates each DAO's implementation; every accessor returns a DAO bound to this
     * database instance.
     */
    abstract fun appLabelCacheDao(): AppLabelCacheDao
    abstract fun usageDayDao(): UsageDayDao
    abstract fun blockRuleDao(): BlockRuleDao
    abstract fun emergencyUnlockDao(): EmergencyUnlockDao
    abstract fun workDao(): WorkDao
    abstract fun planDao(): PlanDao
    abstract fun focusDao(): FocusDao

    companion object {
        /**
         * The on-disk file name. A different name opens a different file, so existing data would
         * not carry over through the migrations.
         */
        const val NAME = "friday.db"
    }
}
