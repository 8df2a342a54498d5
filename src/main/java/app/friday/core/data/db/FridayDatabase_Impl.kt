/*
 * Sets up the app's SQLite database through Room: it creates, drops, checks and clears fifteen
 * tables, and hands out one DAO object per data area. When Room opens the file, it uses the
 * delegate from createOpenDelegate. On a new file createAllTables builds the schema, onOpen turns
 * on foreign keys and starts change tracking, and onValidateSchema compares every live table with
 * the shape the entities expect before any DAO runs a query. createAllTables, dropAllTables, the
 * invalidation tracker and clearAllTables each list the same fifteen tables, so a new table has to
 * be added to every one of those lists. Each DAO is built on first use and receives this database,
 * through which it runs its queries.
 */
package app.friday.core.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import app.friday.core.data.focus.FocusDao
import app.friday.core.data.focus.FocusDao_Impl
import app.friday.core.data.plan.PlanDao
import app.friday.core.data.plan.PlanDao_Impl
import app.friday.core.data.work.WorkDao
import app.friday.core.data.work.WorkDao_Impl

import kotlin.reflect.KClass

/**
 * The suppression covers the whole class. The class keeps no data of its own beyond the seven lazy
 * DAO holders below; everything else is schema text and Room callbacks.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST"])
public class FridayDatabase_Impl : FridayDatabase() {
  /**
   * Kotlin's lazy uses its synchronized mode by default, so two threads asking for this DAO at the
   * same time still get a single AppLabelCacheDao_Impl. The implementation receives this database
   * object and runs its queries against it.
   */
  private val _appLabelCacheDao: Lazy<AppLabelCacheDao> = lazy {
    AppLabelCacheDao_Impl(this)
  }

  /**
   * Built on the first usageDayDao() call; every later call returns the same object until this
   * database object is discarded.
   */
  private val _usageDayDao: Lazy<UsageDayDao> = lazy {
    UsageDayDao_Impl(this)
  }

  /**
   * Same rule as above: one BlockRuleDao_Impl per database object, built on first use.
   */
  private val _blockRuleDao: Lazy<BlockRuleDao> = lazy {
    BlockRuleDao_Impl(this)
  }

  private val _emergencyUnlockDao: Lazy<EmergencyUnlockDao> = lazy {
    EmergencyUnlockDao_Impl(this)
  }

  /**
   * WorkDao and the two holders after it come from other packages, but they follow the same lazy,
   * one-instance rule and receive the same database object.
   */
  private val _workDao: Lazy<WorkDao> = lazy {
    WorkDao_Impl(this)
  }

  private val _planDao: Lazy<PlanDao> = lazy {
    PlanDao_Impl(this)
  }

  private val _focusDao: Lazy<FocusDao> = lazy {
    FocusDao_Impl(this)
  }

  /**
   * Room calls this to get the object that drives opening the file. That object creates the schema
   * on a fresh file, runs hooks before and after migration, and checks the live schema before the
   * database is handed out.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 7 is the schema version that Room compares with the version stored in the file, and that
    // comparison decides between creating, migrating or just opening. The first identity string is
    // the same one that createAllTables writes into room_master_table, so Room can compare the
    // file's stored string with this one on later opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7,
        "12715a72ab16cac3a246c493f46c2c2a", "42bd128391567a01fcc1a0b0ba848b74") {
      // Runs on a new file and again after dropAllTables. Every statement uses IF NOT EXISTS, so a
      // table that is already present is left alone with its rows, and a table with the right name
      // but a different shape is not corrected here; it is caught later by onValidateSchema.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The key is the triple (userSerial, packageName, className), so each component of each
        // user gets one label row. Writing the same triple again conflicts with the primary key
        // rather than adding a second row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_label_cache` (`userSerial` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `className` TEXT NOT NULL, `label` TEXT NOT NULL, `lastSeen` INTEGER NOT NULL, PRIMARY KEY(`userSerial`, `packageName`, `className`))")
        // The three-column key allows one row per day, user and package. For example, (day 10,
        // user 0, package p) and (day 11, user 0, package p) are two separate rows, while a second
        // (10, 0, p) row conflicts. hours is the only BLOB column in the schema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `usage_day` (`day` INTEGER NOT NULL, `userSerial` INTEGER NOT NULL, `packageName` TEXT NOT NULL, `activeMs` INTEGER NOT NULL, `opens` INTEGER NOT NULL, `longestMs` INTEGER NOT NULL, `hours` BLOB NOT NULL, PRIMARY KEY(`day`, `userSerial`, `packageName`))")
        // package_name is the whole key, so a package has at most one rule. All seven lock_ and
        // daily_ columns are nullable, so a row can exist with none of them set, while
        // created_at_ms and updated_at_ms must always be given.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `block_rule` (`package_name` TEXT NOT NULL, `lock_until_ms` INTEGER, `lock_kind` TEXT, `lock_set_wall_ms` INTEGER, `lock_set_elapsed_ms` INTEGER, `lock_boot_count` INTEGER, `daily_time_min` INTEGER, `daily_opens` INTEGER, `created_at_ms` INTEGER NOT NULL, `updated_at_ms` INTEGER NOT NULL, PRIMARY KEY(`package_name`))")
        // A window belongs to a rule through package_name. With foreign keys on (see onOpen),
        // deleting a block_rule row also deletes its windows, and inserting a window whose package
        // has no rule fails. AUTOINCREMENT makes SQLite never hand out a deleted id again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `block_window` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `start_min` INTEGER NOT NULL, `end_min` INTEGER NOT NULL, `days_mask` INTEGER NOT NULL, FOREIGN KEY(`package_name`) REFERENCES `block_rule`(`package_name`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the child side of the foreign key, so SQLite can find a rule's windows for the
        // cascade and for lookups without scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_block_window_package_name` ON `block_window` (`package_name`)")
        // No foreign key ties package_name to block_rule, so unlock rows can exist for packages
        // that have no rule and stay after a rule is deleted. ended_at_ms is the only nullable
        // column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `emergency_unlock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `reason` TEXT NOT NULL, `granted_at_ms` INTEGER NOT NULL, `expires_at_ms` INTEGER NOT NULL, `ended_at_ms` INTEGER)")
        // Lets queries that filter or sort by grant time use the index instead of reading every
        // row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emergency_unlock_granted_at_ms` ON `emergency_unlock` (`granted_at_ms`)")
        // Tasks are keyed by a TEXT id the caller supplies, not an id the database assigns.
        // goal_id is nullable and has no foreign key, so a task may name a goal id that has no row
        // in goals.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT, `due_on` INTEGER, `repeat` TEXT, `goal_id` TEXT, `count` INTEGER NOT NULL, `estimate_min` INTEGER, `done_at_ms` INTEGER, `deleted_at_ms` INTEGER, `created_at_ms` INTEGER NOT NULL, `updated_at_ms` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Supports finding the tasks that carry a given goal_id.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_goal_id` ON `tasks` (`goal_id`)")
        // Like tasks, goals need a caller-supplied TEXT id and non-null created_at_ms,
        // updated_at_ms and version on every insert. colour comes last in the column list and may
        // be null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `goals` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `kind` TEXT NOT NULL, `target` INTEGER NOT NULL, `unit` TEXT, `starts_on` INTEGER, `deadline` INTEGER, `archived_at_ms` INTEGER, `created_at_ms` INTEGER NOT NULL, `updated_at_ms` INTEGER NOT NULL, `version` INTEGER NOT NULL, `colour` TEXT, PRIMARY KEY(`id`))")
        // Keyed by goal_id alone, so a goal has at most one progress row. expected is the schema's
        // only REAL column, and tasks_json is plain TEXT with no constraint on its contents.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `goal_progress` (`goal_id` TEXT NOT NULL, `kind` TEXT NOT NULL, `done` INTEGER NOT NULL, `target` INTEGER NOT NULL, `streak` INTEGER NOT NULL, `expected` REAL, `behind` INTEGER, `pace` TEXT, `tasks_json` TEXT, PRIMARY KEY(`goal_id`))")
        // The key (task_id, on_date) allows one row per task per date. Inserting a second row for
        // the same pair conflicts with the key, so repeated ticks on one date cannot become
        // separate rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `task_completions` (`task_id` TEXT NOT NULL, `on_date` INTEGER NOT NULL, `count` INTEGER NOT NULL, `ticked_at_ms` INTEGER, PRIMARY KEY(`task_id`, `on_date`))")
        // Supports queries over one date or a range of dates across all tasks.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_task_completions_on_date` ON `task_completions` (`on_date`)")
        // seq uses AUTOINCREMENT, so each new row gets a number above any used before, even after
        // deletes, and seq order is insertion order. Of the eighteen columns, only op_id, kind,
        // type, body, state, undo_requested, attempts, created_at_ms and seq itself are NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `outbox` (`seq` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `op_id` TEXT NOT NULL, `kind` TEXT NOT NULL, `type` TEXT NOT NULL, `entity_id` TEXT, `body` TEXT NOT NULL, `before_json` TEXT, `on_date` INTEGER, `tick_at_ms` INTEGER, `state` TEXT NOT NULL, `change_id` INTEGER, `undo_change_id` INTEGER, `undoes_op_id` TEXT, `undo_requested` INTEGER NOT NULL, `code` TEXT, `attempts` INTEGER NOT NULL, `created_at_ms` INTEGER NOT NULL, `sent_at_ms` INTEGER)")
        // UNIQUE on op_id means SQLite rejects a second outbox row with the same op_id, so one
        // op_id maps to at most one row.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_outbox_op_id` ON `outbox` (`op_id`)")
        // With columns in the order (state, seq), a query for one state sorted by seq can read
        // rows in seq order straight from the index; for example, all rows in one state, oldest
        // first. An index ordered (seq, state) would not serve that query this way.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_outbox_state_seq` ON `outbox` (`state`, `seq`)")
        // Supports looking up the rows that touch one entity_id. Rows with a null entity_id are
        // indexed too but never match an equality lookup.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_outbox_entity_id` ON `outbox` (`entity_id`)")
        // Keyed by an INTEGER id with a non-null user_id; every other column is nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `cursor` INTEGER, `loaded_at_ms` INTEGER, `pulled_at_ms` INTEGER, `run_started_at_ms` INTEGER, `last_error` TEXT, PRIMARY KEY(`id`))")
        // day is a TEXT key here, while usage_day stores day as INTEGER, so the two tables cannot
        // be joined on day without a conversion. local_skipped and draft_asked are NOT NULL
        // INTEGER columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `plan_day` (`day` TEXT NOT NULL, `first_unlock_ms` INTEGER, `server_gate` TEXT, `local_skipped` INTEGER NOT NULL, `draft_asked` INTEGER NOT NULL, PRIMARY KEY(`day`))")
        // Keyed by client_id alone. user_id and day are plain columns, so nothing stops several
        // rows for the same user and day.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `plan_skip` (`client_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `day` TEXT NOT NULL, `reason` TEXT NOT NULL, `counts` INTEGER NOT NULL, `created_at_ms` INTEGER NOT NULL, PRIMARY KEY(`client_id`))")
        // allowed_apps and switches_off are NOT NULL TEXT, so every session row needs a value for
        // both. deep, ended_early, apps_on, notifications_on and calls_on are NOT NULL INTEGER
        // columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `focus_sessions` (`id` TEXT NOT NULL, `task_id` TEXT, `block_id` TEXT, `label` TEXT, `deep` INTEGER NOT NULL, `started_at_ms` INTEGER NOT NULL, `planned_end_at_ms` INTEGER NOT NULL, `ended_at_ms` INTEGER, `ended_early` INTEGER NOT NULL, `allowed_apps` TEXT NOT NULL, `apps_on` INTEGER NOT NULL, `notifications_on` INTEGER NOT NULL, `calls_on` INTEGER NOT NULL, `switches_off` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Supports filtering and sorting sessions by start time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_focus_sessions_started_at_ms` ON `focus_sessions` (`started_at_ms`)")
        // session_id has no foreign key to focus_sessions, so these rows stay when their session
        // row is deleted, and an id that matches no session is accepted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `focus_emergency` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` TEXT NOT NULL, `reason` TEXT NOT NULL, `granted_at_ms` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_focus_emergency_granted_at_ms` ON `focus_emergency` (`granted_at_ms`)")
        // Room's own bookkeeping table. It appears in none of the drop, tracker or clear lists, so
        // it survives dropAllTables and clearAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row with id 42 and overwrites any identity string
        // stored earlier with this schema's string.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '12715a72ab16cac3a246c493f46c2c2a')")
      }

      // Drops the same fifteen tables that createAllTables makes, and SQLite removes their indexes
      // with them. room_master_table is not dropped. Room calls this when it rebuilds the file
      // instead of migrating it.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `app_label_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `usage_day`")
        // block_rule is dropped before block_window. When foreign keys are on, SQLite's implicit
        // delete during the drop cascades to block_window rows, and block_window is then dropped
        // two lines later anyway.
        connection.execSQL("DROP TABLE IF EXISTS `block_rule`")
        connection.execSQL("DROP TABLE IF EXISTS `block_window`")
        connection.execSQL("DROP TABLE IF EXISTS `emergency_unlock`")
        connection.execSQL("DROP TABLE IF EXISTS `tasks`")
        connection.execSQL("DROP TABLE IF EXISTS `goals`")
        connection.execSQL("DROP TABLE IF EXISTS `goal_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `task_completions`")
        connection.execSQL("DROP TABLE IF EXISTS `outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_state`")
        connection.execSQL("DROP TABLE IF EXISTS `plan_day`")
        connection.execSQL("DROP TABLE IF EXISTS `plan_skip`")
        connection.execSQL("DROP TABLE IF EXISTS `focus_sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `focus_emergency`")
      }

      // No extra setup runs after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs each time the database is opened, after any creation or migration has finished.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts the change tracking that later lets observers learn about writes to the tables
        // named in createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      // Called before migrations run; it removes Room's FTS sync triggers so migration statements
      // run without them.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations complete; the checks come from onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the fifteen tables in the order they are created. For each one it builds the
      // expected TableInfo, reads the live one and compares the two. The first mismatch returns a
      // failed result that names the table and the entity and shows both descriptions, and later
      // tables are not checked. Room then treats the open as failed instead of handing out a
      // database with the wrong shape.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Column arguments are name, SQL type, not-null flag, position in the primary key and
        // default value. The position is 1-based and 0 when the column is not in the key, so 1, 2
        // and 3 here match PRIMARY KEY(userSerial, packageName, className).
        val _columnsAppLabelCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppLabelCache.put("userSerial", TableInfo.Column("userSerial", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLabelCache.put("packageName", TableInfo.Column("packageName", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLabelCache.put("className", TableInfo.Column("className", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLabelCache.put("label", TableInfo.Column("label", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppLabelCache.put("lastSeen", TableInfo.Column("lastSeen", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean that no foreign keys and no indices are expected for this table.
        val _foreignKeysAppLabelCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppLabelCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppLabelCache: TableInfo = TableInfo("app_label_cache", _columnsAppLabelCache,
            _foreignKeysAppLabelCache, _indicesAppLabelCache)
        // TableInfo.read builds the same kind of description from the live table, using SQLite's
        // table metadata on this connection.
        val _existingAppLabelCache: TableInfo = TableInfo.read(connection, "app_label_cache")
        // A single difference in a column's type, not-null flag or key position, or in a foreign
        // key or index, makes the two descriptions unequal.
        if (!_infoAppLabelCache.equals(_existingAppLabelCache)) {
          // trimMargin removes the leading whitespace and the | on each line. The message
          // therefore reads as table(entity class), then Expected and Found on their own lines,
          // each followed by its description.
          return RoomOpenDelegate.ValidationResult(false, """
              |app_label_cache(app.friday.core.data.db.AppLabelCacheEntity).
              | Expected:
              |""".trimMargin() + _infoAppLabelCache + """
              |
              | Found:
              |""".trimMargin() + _existingAppLabelCache)
        }
        // Expected key positions 1, 2 and 3 for day, userSerial and packageName, matching the
        // three-part key in createAllTables. hours must read back as BLOB.
        val _columnsUsageDay: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsageDay.put("day", TableInfo.Column("day", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDay.put("userSerial", TableInfo.Column("userSerial", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDay.put("packageName", TableInfo.Column("packageName", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDay.put("activeMs", TableInfo.Column("activeMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDay.put("opens", TableInfo.Column("opens", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDay.put("longestMs", TableInfo.Column("longestMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDay.put("hours", TableInfo.Column("hours", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsageDay: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsageDay: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsageDay: TableInfo = TableInfo("usage_day", _columnsUsageDay, _foreignKeysUsageDay,
            _indicesUsageDay)
        val _existingUsageDay: TableInfo = TableInfo.read(connection, "usage_day")
        if (!_infoUsageDay.equals(_existingUsageDay)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |usage_day(app.friday.core.data.db.UsageDayEntity).
              | Expected:
              |""".trimMargin() + _infoUsageDay + """
              |
              | Found:
              |""".trimMargin() + _existingUsageDay)
        }
        // Only package_name, created_at_ms and updated_at_ms are expected to be not-null. The
        // other seven columns must be nullable in the live table as well, or the check fails.
        val _columnsBlockRule: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBlockRule.put("package_name", TableInfo.Column("package_name", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("lock_until_ms", TableInfo.Column("lock_until_ms", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("lock_kind", TableInfo.Column("lock_kind", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("lock_set_wall_ms", TableInfo.Column("lock_set_wall_ms", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("lock_set_elapsed_ms", TableInfo.Column("lock_set_elapsed_ms",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("lock_boot_count", TableInfo.Column("lock_boot_count", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("daily_time_min", TableInfo.Column("daily_time_min", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("daily_opens", TableInfo.Column("daily_opens", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("created_at_ms", TableInfo.Column("created_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockRule.put("updated_at_ms", TableInfo.Column("updated_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBlockRule: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBlockRule: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBlockRule: TableInfo = TableInfo("block_rule", _columnsBlockRule,
            _foreignKeysBlockRule, _indicesBlockRule)
        val _existingBlockRule: TableInfo = TableInfo.read(connection, "block_rule")
        if (!_infoBlockRule.equals(_existingBlockRule)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |block_rule(app.friday.core.data.db.BlockRuleEntity).
              | Expected:
              |""".trimMargin() + _infoBlockRule + """
              |
              | Found:
              |""".trimMargin() + _existingBlockRule)
        }
        // id is the only key column (position 1). The remaining four columns are all not-null.
        val _columnsBlockWindow: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBlockWindow.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockWindow.put("package_name", TableInfo.Column("package_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockWindow.put("start_min", TableInfo.Column("start_min", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockWindow.put("end_min", TableInfo.Column("end_min", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockWindow.put("days_mask", TableInfo.Column("days_mask", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns. So this expects package_name to reference
        // block_rule(package_name) with CASCADE on delete and NO ACTION on update, the same as the
        // CREATE statement.
        val _foreignKeysBlockWindow: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysBlockWindow.add(TableInfo.ForeignKey("block_rule", "CASCADE", "NO ACTION",
            listOf("package_name"), listOf("package_name")))
        val _indicesBlockWindow: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, columns and sort orders. The name must equal the
        // one used in createAllTables, or the two sets differ.
        _indicesBlockWindow.add(TableInfo.Index("index_block_window_package_name", false,
            listOf("package_name"), listOf("ASC")))
        val _infoBlockWindow: TableInfo = TableInfo("block_window", _columnsBlockWindow,
            _foreignKeysBlockWindow, _indicesBlockWindow)
        val _existingBlockWindow: TableInfo = TableInfo.read(connection, "block_window")
        if (!_infoBlockWindow.equals(_existingBlockWindow)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |block_window(app.friday.core.data.db.BlockWindowEntity).
              | Expected:
              |""".trimMargin() + _infoBlockWindow + """
              |
              | Found:
              |""".trimMargin() + _existingBlockWindow)
        }
        // Six columns are expected, and only ended_at_ms may be null. The single index is on
        // granted_at_ms, and no foreign key is expected.
        val _columnsEmergencyUnlock: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsEmergencyUnlock.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmergencyUnlock.put("package_name", TableInfo.Column("package_name", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmergencyUnlock.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEmergencyUnlock.put("granted_at_ms", TableInfo.Column("granted_at_ms", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmergencyUnlock.put("expires_at_ms", TableInfo.Column("expires_at_ms", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEmergencyUnlock.put("ended_at_ms", TableInfo.Column("ended_at_ms", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEmergencyUnlock: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEmergencyUnlock: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEmergencyUnlock.add(TableInfo.Index("index_emergency_unlock_granted_at_ms", false,
            listOf("granted_at_ms"), listOf("ASC")))
        val _infoEmergencyUnlock: TableInfo = TableInfo("emergency_unlock",
            _columnsEmergencyUnlock, _foreignKeysEmergencyUnlock, _indicesEmergencyUnlock)
        val _existingEmergencyUnlock: TableInfo = TableInfo.read(connection, "emergency_unlock")
        if (!_infoEmergencyUnlock.equals(_existingEmergencyUnlock)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |emergency_unlock(app.friday.core.data.db.EmergencyUnlockEntity).
              | Expected:
              |""".trimMargin() + _infoEmergencyUnlock + """
              |
              | Found:
              |""".trimMargin() + _existingEmergencyUnlock)
        }
        // Thirteen columns are expected, with id as the only key column. The error message names
        // an entity in the work package, unlike the five tables before it.
        val _columnsTasks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTasks.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("due_on", TableInfo.Column("due_on", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("repeat", TableInfo.Column("repeat", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("goal_id", TableInfo.Column("goal_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("count", TableInfo.Column("count", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("estimate_min", TableInfo.Column("estimate_min", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("done_at_ms", TableInfo.Column("done_at_ms", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("deleted_at_ms", TableInfo.Column("deleted_at_ms", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("created_at_ms", TableInfo.Column("created_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("updated_at_ms", TableInfo.Column("updated_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("version", TableInfo.Column("version", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTasks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTasks: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTasks.add(TableInfo.Index("index_tasks_goal_id", false, listOf("goal_id"),
            listOf("ASC")))
        val _infoTasks: TableInfo = TableInfo("tasks", _columnsTasks, _foreignKeysTasks,
            _indicesTasks)
        val _existingTasks: TableInfo = TableInfo.read(connection, "tasks")
        // A live tasks table without index_tasks_goal_id, or with that index on another column,
        // fails here even if every column matches.
        if (!_infoTasks.equals(_existingTasks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tasks(app.friday.core.data.work.TaskEntity).
              | Expected:
              |""".trimMargin() + _infoTasks + """
              |
              | Found:
              |""".trimMargin() + _existingTasks)
        }
        // Twelve columns are expected, ending with the nullable colour. No index or foreign key is
        // expected for goals.
        val _columnsGoals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGoals.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("target", TableInfo.Column("target", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("unit", TableInfo.Column("unit", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("starts_on", TableInfo.Column("starts_on", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("deadline", TableInfo.Column("deadline", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("archived_at_ms", TableInfo.Column("archived_at_ms", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("created_at_ms", TableInfo.Column("created_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("updated_at_ms", TableInfo.Column("updated_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("version", TableInfo.Column("version", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("colour", TableInfo.Column("colour", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGoals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGoals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGoals: TableInfo = TableInfo("goals", _columnsGoals, _foreignKeysGoals,
            _indicesGoals)
        val _existingGoals: TableInfo = TableInfo.read(connection, "goals")
        if (!_infoGoals.equals(_existingGoals)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |goals(app.friday.core.data.work.GoalEntity).
              | Expected:
              |""".trimMargin() + _infoGoals + """
              |
              | Found:
              |""".trimMargin() + _existingGoals)
        }
        // expected must read back as REAL; a live column with any other declared type fails the
        // check. tasks_json and pace are nullable TEXT.
        val _columnsGoalProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGoalProgress.put("goal_id", TableInfo.Column("goal_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("done", TableInfo.Column("done", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("target", TableInfo.Column("target", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("streak", TableInfo.Column("streak", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("expected", TableInfo.Column("expected", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("behind", TableInfo.Column("behind", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("pace", TableInfo.Column("pace", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsGoalProgress.put("tasks_json", TableInfo.Column("tasks_json", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGoalProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGoalProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGoalProgress: TableInfo = TableInfo("goal_progress", _columnsGoalProgress,
            _foreignKeysGoalProgress, _indicesGoalProgress)
        val _existingGoalProgress: TableInfo = TableInfo.read(connection, "goal_progress")
        if (!_infoGoalProgress.equals(_existingGoalProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |goal_progress(app.friday.core.data.work.GoalProgressEntity).
              | Expected:
              |""".trimMargin() + _infoGoalProgress + """
              |
              | Found:
              |""".trimMargin() + _existingGoalProgress)
        }
        // task_id and on_date carry key positions 1 and 2, the same order as PRIMARY KEY(task_id,
        // on_date). Swapping them would count as a mismatch.
        val _columnsTaskCompletions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTaskCompletions.put("task_id", TableInfo.Column("task_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskCompletions.put("on_date", TableInfo.Column("on_date", "INTEGER", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskCompletions.put("count", TableInfo.Column("count", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskCompletions.put("ticked_at_ms", TableInfo.Column("ticked_at_ms", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTaskCompletions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTaskCompletions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTaskCompletions.add(TableInfo.Index("index_task_completions_on_date", false,
            listOf("on_date"), listOf("ASC")))
        val _infoTaskCompletions: TableInfo = TableInfo("task_completions", _columnsTaskCompletions,
            _foreignKeysTaskCompletions, _indicesTaskCompletions)
        val _existingTaskCompletions: TableInfo = TableInfo.read(connection, "task_completions")
        if (!_infoTaskCompletions.equals(_existingTaskCompletions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |task_completions(app.friday.core.data.work.CompletionEntity).
              | Expected:
              |""".trimMargin() + _infoTaskCompletions + """
              |
              | Found:
              |""".trimMargin() + _existingTaskCompletions)
        }
        // Eighteen columns are expected, with seq as the only key column. The three indices added
        // below must all be present with matching names, flags and columns.
        val _columnsOutbox: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOutbox.put("seq", TableInfo.Column("seq", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("op_id", TableInfo.Column("op_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("entity_id", TableInfo.Column("entity_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("body", TableInfo.Column("body", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("before_json", TableInfo.Column("before_json", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("on_date", TableInfo.Column("on_date", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("tick_at_ms", TableInfo.Column("tick_at_ms", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("state", TableInfo.Column("state", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("change_id", TableInfo.Column("change_id", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("undo_change_id", TableInfo.Column("undo_change_id", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("undoes_op_id", TableInfo.Column("undoes_op_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("undo_requested", TableInfo.Column("undo_requested", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("code", TableInfo.Column("code", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("attempts", TableInfo.Column("attempts", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("created_at_ms", TableInfo.Column("created_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("sent_at_ms", TableInfo.Column("sent_at_ms", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        // The unique flag true is what sets this index apart from the other two. A live op_id
        // index that is not unique fails the check.
        _indicesOutbox.add(TableInfo.Index("index_outbox_op_id", true, listOf("op_id"),
            listOf("ASC")))
        // Column order is part of the comparison, so an index on (seq, state) would not match the
        // (state, seq) expected here.
        _indicesOutbox.add(TableInfo.Index("index_outbox_state_seq", false, listOf("state", "seq"),
            listOf("ASC", "ASC")))
        _indicesOutbox.add(TableInfo.Index("index_outbox_entity_id", false, listOf("entity_id"),
            listOf("ASC")))
        val _infoOutbox: TableInfo = TableInfo("outbox", _columnsOutbox, _foreignKeysOutbox,
            _indicesOutbox)
        val _existingOutbox: TableInfo = TableInfo.read(connection, "outbox")
        if (!_infoOutbox.equals(_existingOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |outbox(app.friday.core.data.work.OutboxEntity).
              | Expected:
              |""".trimMargin() + _infoOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingOutbox)
        }
        // id is the key, and user_id is the only other not-null column; the other five columns
        // must be nullable.
        val _columnsSyncState: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSyncState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("cursor", TableInfo.Column("cursor", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("loaded_at_ms", TableInfo.Column("loaded_at_ms", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("pulled_at_ms", TableInfo.Column("pulled_at_ms", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("run_started_at_ms", TableInfo.Column("run_started_at_ms", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("last_error", TableInfo.Column("last_error", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncState: TableInfo = TableInfo("sync_state", _columnsSyncState,
            _foreignKeysSyncState, _indicesSyncState)
        val _existingSyncState: TableInfo = TableInfo.read(connection, "sync_state")
        if (!_infoSyncState.equals(_existingSyncState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_state(app.friday.core.data.work.SyncStateEntity).
              | Expected:
              |""".trimMargin() + _infoSyncState + """
              |
              | Found:
              |""".trimMargin() + _existingSyncState)
        }
        // day must be TEXT and the key column. local_skipped and draft_asked must be not-null.
        val _columnsPlanDay: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPlanDay.put("day", TableInfo.Column("day", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanDay.put("first_unlock_ms", TableInfo.Column("first_unlock_ms", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanDay.put("server_gate", TableInfo.Column("server_gate", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanDay.put("local_skipped", TableInfo.Column("local_skipped", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanDay.put("draft_asked", TableInfo.Column("draft_asked", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlanDay: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlanDay: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlanDay: TableInfo = TableInfo("plan_day", _columnsPlanDay, _foreignKeysPlanDay,
            _indicesPlanDay)
        val _existingPlanDay: TableInfo = TableInfo.read(connection, "plan_day")
        if (!_infoPlanDay.equals(_existingPlanDay)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |plan_day(app.friday.core.data.plan.PlanDayEntity).
              | Expected:
              |""".trimMargin() + _infoPlanDay + """
              |
              | Found:
              |""".trimMargin() + _existingPlanDay)
        }
        // client_id is the key, and all six columns must be not-null.
        val _columnsPlanSkip: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPlanSkip.put("client_id", TableInfo.Column("client_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanSkip.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanSkip.put("day", TableInfo.Column("day", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanSkip.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanSkip.put("counts", TableInfo.Column("counts", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanSkip.put("created_at_ms", TableInfo.Column("created_at_ms", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlanSkip: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlanSkip: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlanSkip: TableInfo = TableInfo("plan_skip", _columnsPlanSkip, _foreignKeysPlanSkip,
            _indicesPlanSkip)
        val _existingPlanSkip: TableInfo = TableInfo.read(connection, "plan_skip")
        if (!_infoPlanSkip.equals(_existingPlanSkip)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |plan_skip(app.friday.core.data.plan.PlanSkipEntity).
              | Expected:
              |""".trimMargin() + _infoPlanSkip + """
              |
              | Found:
              |""".trimMargin() + _existingPlanSkip)
        }
        // Fourteen columns are expected; only task_id, block_id, label and ended_at_ms may be
        // null. One index on started_at_ms is expected.
        val _columnsFocusSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFocusSessions.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("task_id", TableInfo.Column("task_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("block_id", TableInfo.Column("block_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("label", TableInfo.Column("label", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("deep", TableInfo.Column("deep", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("started_at_ms", TableInfo.Column("started_at_ms", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("planned_end_at_ms", TableInfo.Column("planned_end_at_ms",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("ended_at_ms", TableInfo.Column("ended_at_ms", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("ended_early", TableInfo.Column("ended_early", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("allowed_apps", TableInfo.Column("allowed_apps", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("apps_on", TableInfo.Column("apps_on", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("notifications_on", TableInfo.Column("notifications_on",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("calls_on", TableInfo.Column("calls_on", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("switches_off", TableInfo.Column("switches_off", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFocusSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFocusSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFocusSessions.add(TableInfo.Index("index_focus_sessions_started_at_ms", false,
            listOf("started_at_ms"), listOf("ASC")))
        val _infoFocusSessions: TableInfo = TableInfo("focus_sessions", _columnsFocusSessions,
            _foreignKeysFocusSessions, _indicesFocusSessions)
        val _existingFocusSessions: TableInfo = TableInfo.read(connection, "focus_sessions")
        if (!_infoFocusSessions.equals(_existingFocusSessions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |focus_sessions(app.friday.core.data.focus.FocusSessionEntity).
              | Expected:
              |""".trimMargin() + _infoFocusSessions + """
              |
              | Found:
              |""".trimMargin() + _existingFocusSessions)
        }
        // Four not-null columns, an index on granted_at_ms and no foreign keys. This is the last
        // table checked.
        val _columnsFocusEmergency: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFocusEmergency.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusEmergency.put("session_id", TableInfo.Column("session_id", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusEmergency.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusEmergency.put("granted_at_ms", TableInfo.Column("granted_at_ms", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFocusEmergency: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFocusEmergency: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFocusEmergency.add(TableInfo.Index("index_focus_emergency_granted_at_ms", false,
            listOf("granted_at_ms"), listOf("ASC")))
        val _infoFocusEmergency: TableInfo = TableInfo("focus_emergency", _columnsFocusEmergency,
            _foreignKeysFocusEmergency, _indicesFocusEmergency)
        val _existingFocusEmergency: TableInfo = TableInfo.read(connection, "focus_emergency")
        if (!_infoFocusEmergency.equals(_existingFocusEmergency)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |focus_emergency(app.friday.core.data.focus.FocusEmergencyEntity).
              | Expected:
              |""".trimMargin() + _infoFocusEmergency + """
              |
              | Found:
              |""".trimMargin() + _existingFocusEmergency)
        }
        // Reached only when all fifteen tables match; the null means no error message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the fifteen tables whose writes the tracker reports to observers. The two empty maps
   * mean no FTS shadow tables and no views are tied to these tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_label_cache",
        "usage_day", "block_rule", "block_window", "emergency_unlock", "tasks", "goals",
        "goal_progress", "task_completions", "outbox", "sync_state", "plan_day", "plan_skip",
        "focus_sessions", "focus_emergency")
  }

  /**
   * Deletes every row from the fifteen tables and keeps the tables, indexes and room_master_table.
   * true tells performClear that the schema has foreign keys, so it deals with the block_window
   * reference to block_rule while emptying both tables.
   */
  public override fun clearAllTables() {
    super.performClear(true, "app_label_cache", "usage_day", "block_rule", "block_window",
        "emergency_unlock", "tasks", "goals", "goal_progress", "task_completions", "outbox",
        "sync_state", "plan_day", "plan_skip", "focus_sessions", "focus_emergency")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation asks for. Room uses this
   * map when the database is built to check that each required converter was provided.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AppLabelCacheDao::class, AppLabelCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UsageDayDao::class, UsageDayDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BlockRuleDao::class, BlockRuleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EmergencyUnlockDao::class,
        EmergencyUnlockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkDao::class, WorkDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlanDao::class, PlanDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FocusDao::class, FocusDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes have to be supplied to the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migrations to those Room runs
   * between schema versions.
   */
  public override fun createAutoMigrations(autoMigrationSpecs:
      Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads its lazy holder: the first call builds the DAO, and every later call
   * returns that same object.
   */
  public override fun appLabelCacheDao(): AppLabelCacheDao = _appLabelCacheDao.value

  public override fun usageDayDao(): UsageDayDao = _usageDayDao.value

  public override fun blockRuleDao(): BlockRuleDao = _blockRuleDao.value

  public override fun emergencyUnlockDao(): EmergencyUnlockDao = _emergencyUnlockDao.value

  /**
   * Like the other accessors, this returns the single WorkDao built for this database object.
   */
  public override fun workDao(): WorkDao = _workDao.value

  public override fun planDao(): PlanDao = _planDao.value

  /**
   * The last accessor; FocusDao_Impl is built on first call and shared after that.
   */
  public override fun focusDao(): FocusDao = _focusDao.value
}
