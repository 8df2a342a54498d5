package app.friday.core.data.db

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** v1 to v2: add the per-app per-day usage table. */
val MIGRATION_1_2 = object : Migration(1, 2) {
    // This DDL has to match what Room derives from the usage entity, because Room checks the
    // schema after migrating and fails on any difference. IF NOT EXISTS keeps a rerun harmless.
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `usage_day` (`day` INTEGER NOT NULL, `userSerial` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `activeMs` INTEGER NOT NULL, `opens` INTEGER NOT NULL, `longestMs` INTEGER NOT NULL, `hours` BLOB NOT NULL, PRIMARY KEY(`day`, `userSerial`, `packageName`))",
        )
    }
}

/**
 * v2 to v3: add Friday-owned block state. Pure additive DDL (no user data to carry), mirroring
 * v1-to-v2: the parent rule row, its cascading time windows (with an index on the FK), and the
 * emergency-unlock audit log (with an index on its grant time).
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(connection: SQLiteConnection) {
        // block_rule goes first because block_window's foreign key refers to it.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `block_rule` (`package_name` TEXT NOT NULL, `lock_until_ms` INTEGER, `lock_kind` TEXT, `lock_set_wall_ms` INTEGER, `lock_set_elapsed_ms` INTEGER, `lock_boot_count` INTEGER, `daily_time_min` INTEGER, `daily_opens` INTEGER, `created_at_ms` INTEGER NOT NULL, `updated_at_ms` INTEGER NOT NULL, PRIMARY KEY(`package_name`))",
        )
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `block_window` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `start_min` INTEGER NOT NULL, `end_min` INTEGER NOT NULL, `days_mask` INTEGER NOT NULL, FOREIGN KEY(`package_name`) REFERENCES `block_rule`(`package_name`) ON UPDATE NO ACTION ON DELETE CASCADE)",
        )
        // The index on the foreign key column lets a cascading delete of a rule find its windows
        // without scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_block_window_package_name` ON `block_window` (`package_name`)")
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `emergency_unlock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `reason` TEXT NOT NULL, `granted_at_ms` INTEGER NOT NULL, `expires_at_ms` INTEGER NOT NULL, `ended_at_ms` INTEGER)",
        )
        // The name follows Room's index_<table>_<column> form, matching the Index("granted_at_ms")
        // on EmergencyUnlockEntity. A different name fails the schema check.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emergency_unlock_granted_at_ms` ON `emergency_unlock` (`granted_at_ms`)")
    }
}

/**
 * v3 to v4: add the local-first work model + sync queue. Six tables land together: tasks, goals,
 * goal_progress, task_completions, the outbox and sync_state. Pure additive DDL, mirroring v1-to-v2.
 */
val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(connection: SQLiteConnection) {
        // Each index statement comes after the table it indexes, so the list order must be kept.
        for (sql in WORK_TABLES_V4) connection.execSQL(sql)
    }
}

// The v3 to v4 DDL, one statement per entry, run in order.
private val WORK_TABLES_V4 = listOf(
    // A task: a title, a due rule, a goal link and an optional estimate.
    "CREATE TABLE IF NOT EXISTS `tasks` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT, `due_on` INTEGER, `repeat` TEXT, `goal_id` TEXT, `count` INTEGER NOT NULL, `estimate_min` INTEGER, `done_at_ms` INTEGER, `deleted_at_ms` INTEGER, `created_at_ms` INTEGER NOT NULL, `updated_at_ms` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))",
    "CREATE INDEX IF NOT EXISTS `index_tasks_goal_id` ON `tasks` (`goal_id`)",
    "CREATE TABLE IF NOT EXISTS `goals` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `kind` TEXT NOT NULL, `target` INTEGER NOT NULL, `unit` TEXT, `starts_on` INTEGER, `deadline` INTEGER, `archived_at_ms` INTEGER, `created_at_ms` INTEGER NOT NULL, `updated_at_ms` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))",
    // The progress snapshot, one row per goal; `tasks_json` is nullable.
    "CREATE TABLE IF NOT EXISTS `goal_progress` (`goal_id` TEXT NOT NULL, `kind` TEXT NOT NULL, `done` INTEGER NOT NULL, `target` INTEGER NOT NULL, `streak` INTEGER NOT NULL, `expected` REAL, `behind` INTEGER, `pace` TEXT, `tasks_json` TEXT, PRIMARY KEY(`goal_id`))",
    // Completions keyed by (task, day) so a repeat tick and a day shift are both just rows.
    "CREATE TABLE IF NOT EXISTS `task_completions` (`task_id` TEXT NOT NULL, `on_date` INTEGER NOT NULL, `count` INTEGER NOT NULL, `ticked_at_ms` INTEGER, PRIMARY KEY(`task_id`, `on_date`))",
    "CREATE INDEX IF NOT EXISTS `index_task_completions_on_date` ON `task_completions` (`on_date`)",
    // The outbox of queued writes; seq is their order.
    "CREATE TABLE IF NOT EXISTS `outbox` (`seq` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `op_id` TEXT NOT NULL, `kind` TEXT NOT NULL, `type` TEXT NOT NULL, `entity_id` TEXT, `body` TEXT NOT NULL, `before_json` TEXT, `on_date` INTEGER, `tick_at_ms` INTEGER, `state` TEXT NOT NULL, `change_id` INTEGER, `undo_change_id` INTEGER, `undoes_op_id` TEXT, `undo_requested` INTEGER NOT NULL, `code` TEXT, `attempts` INTEGER NOT NULL, `created_at_ms` INTEGER NOT NULL, `sent_at_ms` INTEGER)",
    "CREATE UNIQUE INDEX IF NOT EXISTS `index_outbox_op_id` ON `outbox` (`op_id`)",
    "CREATE INDEX IF NOT EXISTS `index_outbox_state_seq` ON `outbox` (`state`, `seq`)",
    "CREATE INDEX IF NOT EXISTS `index_outbox_entity_id` ON `outbox` (`entity_id`)",
    // The sync cursor and clocks.
    "CREATE TABLE IF NOT EXISTS `sync_state` (`id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `cursor` INTEGER, `loaded_at_ms` INTEGER, `pulled_at_ms` INTEGER, `run_started_at_ms` INTEGER, `last_error` TEXT, PRIMARY KEY(`id`))",
)

/**
 * v4 to v5: a goal gains a nullable `colour`. The sync cursor is reset to a full backfill, so the next
 * pull re-delivers every record, which is how `colour` gets filled in after the upgrade.
 */
val MIGRATION_4_5 = object : Migration(4, 5) {
    override fun migrate(connection: SQLiteConnection) {
        // The column is nullable with no default, so existing goals read NULL until the backfill
        // pull delivers their colour.
        connection.execSQL("ALTER TABLE `goals` ADD COLUMN `colour` TEXT")
        // With no WHERE clause every sync_state row is reset; on an empty table this changes
        // nothing.
        connection.execSQL("UPDATE `sync_state` SET `cursor` = NULL")
    }
}

/**
 * v5 to v6: the two planning tables. Pure additive DDL, the v3-to-v4 shape. `plan_day` holds the
 * per-day planning state; `plan_skip` holds the pending one-off skips.
 */
val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `plan_day` (`day` TEXT NOT NULL, `first_unlock_ms` INTEGER, `server_gate` TEXT, `local_skipped` INTEGER NOT NULL, `draft_asked` INTEGER NOT NULL, PRIMARY KEY(`day`))",
        )
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `plan_skip` (`client_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `day` TEXT NOT NULL, `reason` TEXT NOT NULL, `counts` INTEGER NOT NULL, `created_at_ms` INTEGER NOT NULL, PRIMARY KEY(`client_id`))",
        )
    }
}

/**
 * v6 to v7: the Focus tables. Pure additive DDL, the v3-to-v4 shape. `focus_sessions` is one row per
 * focus block (its end fields nullable so a just-started session inserts cleanly); `focus_emergency`
 * is the per-session emergency audit.
 */
val MIGRATION_6_7 = object : Migration(6, 7) {
    override fun migrate(connection: SQLiteConnection) {
        // Boolean flags are INTEGER NOT NULL; only the end time and the task, block and label
        // links may be NULL.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `focus_sessions` (`id` TEXT NOT NULL, `task_id` TEXT, `block_id` TEXT, `label` TEXT, `deep` INTEGER NOT NULL, `started_at_ms` INTEGER NOT NULL, `planned_end_at_ms` INTEGER NOT NULL, `ended_at_ms` INTEGER, `ended_early` INTEGER NOT NULL, `allowed_apps` TEXT NOT NULL, `apps_on` INTEGER NOT NULL, `notifications_on` INTEGER NOT NULL, `calls_on` INTEGER NOT NULL, `switches_off` TEXT NOT NULL, PRIMARY KEY(`id`))",
        )
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_focus_sessions_started_at_ms` ON `focus_sessions` (`started_at_ms`)")
        // session_id has no foreign key, so audit rows remain if their session row is deleted.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `focus_emergency` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` TEXT NOT NULL, `reason` TEXT NOT NULL, `granted_at_ms` INTEGER NOT NULL)",
        )
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_focus_emergency_granted_at_ms` ON `focus_emergency` (`granted_at_ms`)")
    }
}

/**
 * The migrations are listed oldest first, one step per version, so Room can chain them from any
 * version 1 to 6 up to 7. A missing step leaves that upgrade path with no migration.
 */
val ALL_MIGRATIONS = arrayOf(
    MIGRATION_1_2,
    MIGRATION_2_3,
    MIGRATION_3_4,
    MIGRATION_4_5,
    MIGRATION_5_6,
    MIGRATION_6_7,
)
