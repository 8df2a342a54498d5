/*
 * Reads and writes per-package block rules and their time windows in a Room database using raw
 * SQLite statements. Two adapters, built once in init, handle the writes: one inserts window rows,
 * and the other upserts a rule row keyed by package_name. save runs the superclass save inside one
 * transaction. The reads, observeRules and rule, first scan the rule rows to collect package
 * names, then fetch all matching windows with one batched IN query into a shared map, then step
 * the same statement again to pair each rule with its list. Every query here runs inside a Room
 * transaction, and every statement is closed in a finally block.
 */
package app.friday.core.data.db

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements the abstract BlockRuleDao against a RoomDatabase, which is its only constructor
 * input; the two adapters created in init are reused by every write call.
 */
internal class BlockRuleDao_Impl(
  __db: RoomDatabase,
) : BlockRuleDao() {
  /**
   * Database handle passed to every perform and createFlow call, so all SQL runs on connections it
   * hands out.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter for window rows, built once because its SQL and binding never change between
   * calls.
   */
  private val __insertAdapterOfBlockWindowEntity: EntityInsertAdapter<BlockWindowEntity>

  /**
   * Upsert adapter for rule rows: an INSERT first, with an UPDATE as the fallback on conflict.
   */
  private val __upsertAdapterOfBlockRuleEntity: EntityUpsertAdapter<BlockRuleEntity>
  init {
    this.__db = __db
    // Binds the window fields in the column order of the INSERT: id, package_name, start_min,
    // end_min, days_mask.
    this.__insertAdapterOfBlockWindowEntity = object : EntityInsertAdapter<BlockWindowEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so with an integer primary key SQLite assigns the
      // id. For example, id 0 inserts with a fresh id while id 7 inserts as 7. OR ABORT makes a
      // conflicting row fail the statement with an error instead of replacing the existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `block_window` (`id`,`package_name`,`start_min`,`end_min`,`days_mask`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BlockWindowEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.packageName)
        // The Int fields are widened with toLong for bindLong without changing their value; for
        // example, start_min 540 binds as 540L.
        statement.bindLong(3, entity.startMin.toLong())
        statement.bindLong(4, entity.endMin.toLong())
        statement.bindLong(5, entity.daysMask.toLong())
      }
    }
    // EntityUpsertAdapter runs the INSERT first. If that fails on a unique-constraint conflict, it
    // runs the UPDATE with the same entity, so an existing rule for a package is overwritten in
    // place rather than rejected.
    this.__upsertAdapterOfBlockRuleEntity = EntityUpsertAdapter<BlockRuleEntity>(object : EntityInsertAdapter<BlockRuleEntity>() {
      // Plain INSERT with no conflict clause, so a duplicate key raises the error that makes the
      // upsert switch to the UPDATE.
      protected override fun createQuery(): String = "INSERT INTO `block_rule` (`package_name`,`lock_until_ms`,`lock_kind`,`lock_set_wall_ms`,`lock_set_elapsed_ms`,`lock_boot_count`,`daily_time_min`,`daily_opens`,`created_at_ms`,`updated_at_ms`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BlockRuleEntity) {
        statement.bindText(1, entity.packageName)
        // Each nullable field is bound as SQL NULL when absent. A rule whose lockUntilMs is null
        // stores NULL in lock_until_ms, and the readers below map that NULL back to null.
        val _tmpLockUntilMs: Long? = entity.lockUntilMs
        if (_tmpLockUntilMs == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpLockUntilMs)
        }
        val _tmpLockKind: String? = entity.lockKind
        if (_tmpLockKind == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpLockKind)
        }
        val _tmpLockSetWallMs: Long? = entity.lockSetWallMs
        if (_tmpLockSetWallMs == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpLockSetWallMs)
        }
        val _tmpLockSetElapsedMs: Long? = entity.lockSetElapsedMs
        if (_tmpLockSetElapsedMs == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLockSetElapsedMs)
        }
        val _tmpLockBootCount: Int? = entity.lockBootCount
        if (_tmpLockBootCount == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpLockBootCount.toLong())
        }
        val _tmpDailyTimeMin: Int? = entity.dailyTimeMin
        if (_tmpDailyTimeMin == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDailyTimeMin.toLong())
        }
        val _tmpDailyOpens: Int? = entity.dailyOpens
        if (_tmpDailyOpens == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDailyOpens.toLong())
        }
        // created_at_ms and updated_at_ms are non-null and are always bound as values.
        statement.bindLong(9, entity.createdAtMs)
        statement.bindLong(10, entity.updatedAtMs)
      }
    }, object : EntityDeleteOrUpdateAdapter<BlockRuleEntity>() {
      // The UPDATE rewrites every column, package_name included, and finds the row by
      // package_name; parameter 11 repeats the key for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `block_rule` SET `package_name` = ?,`lock_until_ms` = ?,`lock_kind` = ?,`lock_set_wall_ms` = ?,`lock_set_elapsed_ms` = ?,`lock_boot_count` = ?,`daily_time_min` = ?,`daily_opens` = ?,`created_at_ms` = ?,`updated_at_ms` = ? WHERE `package_name` = ?"

      // Binds parameters 1 to 10 in the same order as the INSERT, so both paths write identical
      // column values.
      protected override fun bind(statement: SQLiteStatement, entity: BlockRuleEntity) {
        statement.bindText(1, entity.packageName)
        val _tmpLockUntilMs: Long? = entity.lockUntilMs
        if (_tmpLockUntilMs == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpLockUntilMs)
        }
        val _tmpLockKind: String? = entity.lockKind
        if (_tmpLockKind == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpLockKind)
        }
        val _tmpLockSetWallMs: Long? = entity.lockSetWallMs
        if (_tmpLockSetWallMs == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpLockSetWallMs)
        }
        val _tmpLockSetElapsedMs: Long? = entity.lockSetElapsedMs
        if (_tmpLockSetElapsedMs == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLockSetElapsedMs)
        }
        val _tmpLockBootCount: Int? = entity.lockBootCount
        if (_tmpLockBootCount == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpLockBootCount.toLong())
        }
        val _tmpDailyTimeMin: Int? = entity.dailyTimeMin
        if (_tmpDailyTimeMin == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDailyTimeMin.toLong())
        }
        val _tmpDailyOpens: Int? = entity.dailyOpens
        if (_tmpDailyOpens == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpDailyOpens.toLong())
        }
        statement.bindLong(9, entity.createdAtMs)
        statement.bindLong(10, entity.updatedAtMs)
        // The WHERE key is the same packageName as parameter 1, so the row's key is set to itself
        // and never changes.
        statement.bindText(11, entity.packageName)
      }
    })
  }

  /**
   * Inserts each window with its own bind on one connection inside a write transaction. An ABORT
   * on any row throws out of the call, which ends the transaction without committing.
   */
  protected override suspend fun insertWindows(windows: List<BlockWindowEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBlockWindowEntity.insert(_connection, windows)
  }

  /**
   * Runs the superclass save inside one transaction, so whatever writes it makes through
   * upsertRule, deleteWindows or insertWindows commit together or not at all.
   */
  public override suspend fun save(rule: BlockRuleEntity, windows: List<BlockWindowEntity>): Unit = performInTransactionSuspending(__db) {
    super@BlockRuleDao_Impl.save(rule, windows)
  }

  /**
   * Inserts or updates the single rule row for rule.packageName in a write transaction; window
   * rows are not touched here.
   */
  protected override suspend fun upsertRule(rule: BlockRuleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBlockRuleEntity.upsert(_connection, rule)
  }

  /**
   * Emits every rule with its windows, sorted by package_name. It re-runs whenever block_rule or
   * block_window changes, because both tables are in the tracked list.
   */
  public override fun observeRules(): Flow<List<BlockRuleWithWindows>> {
    val _sql: String = "SELECT * FROM block_rule ORDER BY package_name"
    // The true flag runs each query in a transaction, so the rule scan and the window fetch see
    // the same data.
    return createFlow(__db, true, arrayOf("block_window", "block_rule")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name because SELECT * does not fix their order; a
        // missing column throws here, before any row is read.
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfLockUntilMs: Int = getColumnIndexOrThrow(_stmt, "lock_until_ms")
        val _columnIndexOfLockKind: Int = getColumnIndexOrThrow(_stmt, "lock_kind")
        val _columnIndexOfLockSetWallMs: Int = getColumnIndexOrThrow(_stmt, "lock_set_wall_ms")
        val _columnIndexOfLockSetElapsedMs: Int = getColumnIndexOrThrow(_stmt, "lock_set_elapsed_ms")
        val _columnIndexOfLockBootCount: Int = getColumnIndexOrThrow(_stmt, "lock_boot_count")
        val _columnIndexOfDailyTimeMin: Int = getColumnIndexOrThrow(_stmt, "daily_time_min")
        val _columnIndexOfDailyOpens: Int = getColumnIndexOrThrow(_stmt, "daily_opens")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_ms")
        // Maps each package name to the list its windows will be added to, with one entry per
        // distinct key.
        val _collectionWindows: ArrayMap<String, MutableList<BlockWindowEntity>> = ArrayMap<String, MutableList<BlockWindowEntity>>()
        // First pass: collects keys only, giving one empty list per package name.
        while (_stmt.step()) {
          val _tmpKey: String = _stmt.getText(_columnIndexOfPackageName)
          if (!_collectionWindows.containsKey(_tmpKey)) {
            _collectionWindows.put(_tmpKey, mutableListOf<BlockWindowEntity>())
          }
        }
        // reset rewinds the same prepared statement, so the second pass reads the rows again from
        // the start without preparing the SQL again.
        _stmt.reset()
        // Fills the lists in place. After this call, each key's list holds that package's windows,
        // or stays empty if the package has none.
        __fetchRelationshipblockWindowAsappFridayCoreDataDbBlockWindowEntity(_connection, _collectionWindows)
        val _result: MutableList<BlockRuleWithWindows> = mutableListOf<BlockRuleWithWindows>()
        // Second pass: builds one BlockRuleWithWindows per rule row, in package_name order.
        while (_stmt.step()) {
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          // Nullable columns are checked with isNull first, because getLong reads NULL as 0 and
          // would lose the difference between no value and zero.
          val _tmpLockUntilMs: Long?
          if (_stmt.isNull(_columnIndexOfLockUntilMs)) {
            _tmpLockUntilMs = null
          } else {
            _tmpLockUntilMs = _stmt.getLong(_columnIndexOfLockUntilMs)
          }
          val _tmpLockKind: String?
          if (_stmt.isNull(_columnIndexOfLockKind)) {
            _tmpLockKind = null
          } else {
            _tmpLockKind = _stmt.getText(_columnIndexOfLockKind)
          }
          val _tmpLockSetWallMs: Long?
          if (_stmt.isNull(_columnIndexOfLockSetWallMs)) {
            _tmpLockSetWallMs = null
          } else {
            _tmpLockSetWallMs = _stmt.getLong(_columnIndexOfLockSetWallMs)
          }
          val _tmpLockSetElapsedMs: Long?
          if (_stmt.isNull(_columnIndexOfLockSetElapsedMs)) {
            _tmpLockSetElapsedMs = null
          } else {
            _tmpLockSetElapsedMs = _stmt.getLong(_columnIndexOfLockSetElapsedMs)
          }
          val _tmpLockBootCount: Int?
          if (_stmt.isNull(_columnIndexOfLockBootCount)) {
            _tmpLockBootCount = null
          } else {
            // Integer columns come back as Long and are narrowed with toInt to fit the Int fields.
            _tmpLockBootCount = _stmt.getLong(_columnIndexOfLockBootCount).toInt()
          }
          val _tmpDailyTimeMin: Int?
          if (_stmt.isNull(_columnIndexOfDailyTimeMin)) {
            _tmpDailyTimeMin = null
          } else {
            _tmpDailyTimeMin = _stmt.getLong(_columnIndexOfDailyTimeMin).toInt()
          }
          val _tmpDailyOpens: Int?
          if (_stmt.isNull(_columnIndexOfDailyOpens)) {
            _tmpDailyOpens = null
          } else {
            _tmpDailyOpens = _stmt.getLong(_columnIndexOfDailyOpens).toInt()
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpRule: BlockRuleEntity
          _tmpRule = BlockRuleEntity(_tmpPackageName,_tmpLockUntilMs,_tmpLockKind,_tmpLockSetWallMs,_tmpLockSetElapsedMs,_tmpLockBootCount,_tmpDailyTimeMin,_tmpDailyOpens,_tmpCreatedAtMs,_tmpUpdatedAtMs)
          val _tmpWindowsCollection: MutableList<BlockWindowEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_columnIndexOfPackageName)
          // getValue cannot miss here, because every package name read in this pass was put into
          // the map during the first pass.
          _tmpWindowsCollection = _collectionWindows.getValue(_tmpKey_1)
          val _item: BlockRuleWithWindows
          _item = BlockRuleWithWindows(_tmpRule,_tmpWindowsCollection)
          _result.add(_item)
        }
        // The last expression of the block is the list the flow emits.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the rule for one package with its windows, or null when no row has that package_name.
   */
  public override suspend fun rule(packageName: String): BlockRuleWithWindows? {
    val _sql: String = "SELECT * FROM block_rule WHERE package_name = ?"
    // Read-only transaction (true, true), so the rule row and its windows come from one consistent
    // view of the database.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The only placeholder is the package name, bound at index 1.
        _stmt.bindText(_argIndex, packageName)
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfLockUntilMs: Int = getColumnIndexOrThrow(_stmt, "lock_until_ms")
        val _columnIndexOfLockKind: Int = getColumnIndexOrThrow(_stmt, "lock_kind")
        val _columnIndexOfLockSetWallMs: Int = getColumnIndexOrThrow(_stmt, "lock_set_wall_ms")
        val _columnIndexOfLockSetElapsedMs: Int = getColumnIndexOrThrow(_stmt, "lock_set_elapsed_ms")
        val _columnIndexOfLockBootCount: Int = getColumnIndexOrThrow(_stmt, "lock_boot_count")
        val _columnIndexOfDailyTimeMin: Int = getColumnIndexOrThrow(_stmt, "daily_time_min")
        val _columnIndexOfDailyOpens: Int = getColumnIndexOrThrow(_stmt, "daily_opens")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_ms")
        // Uses the same two-pass scheme as observeRules: gather keys, fetch windows, then build
        // the result.
        val _collectionWindows: ArrayMap<String, MutableList<BlockWindowEntity>> = ArrayMap<String, MutableList<BlockWindowEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String = _stmt.getText(_columnIndexOfPackageName)
          if (!_collectionWindows.containsKey(_tmpKey)) {
            _collectionWindows.put(_tmpKey, mutableListOf<BlockWindowEntity>())
          }
        }
        _stmt.reset()
        // With no matching row the map is empty, so the fetch returns at once and no window query
        // runs.
        __fetchRelationshipblockWindowAsappFridayCoreDataDbBlockWindowEntity(_connection, _collectionWindows)
        // Only the first row is read; the statement is not stepped again.
        val _result: BlockRuleWithWindows?
        if (_stmt.step()) {
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpLockUntilMs: Long?
          if (_stmt.isNull(_columnIndexOfLockUntilMs)) {
            _tmpLockUntilMs = null
          } else {
            _tmpLockUntilMs = _stmt.getLong(_columnIndexOfLockUntilMs)
          }
          val _tmpLockKind: String?
          if (_stmt.isNull(_columnIndexOfLockKind)) {
            _tmpLockKind = null
          } else {
            _tmpLockKind = _stmt.getText(_columnIndexOfLockKind)
          }
          val _tmpLockSetWallMs: Long?
          if (_stmt.isNull(_columnIndexOfLockSetWallMs)) {
            _tmpLockSetWallMs = null
          } else {
            _tmpLockSetWallMs = _stmt.getLong(_columnIndexOfLockSetWallMs)
          }
          val _tmpLockSetElapsedMs: Long?
          if (_stmt.isNull(_columnIndexOfLockSetElapsedMs)) {
            _tmpLockSetElapsedMs = null
          } else {
            _tmpLockSetElapsedMs = _stmt.getLong(_columnIndexOfLockSetElapsedMs)
          }
          val _tmpLockBootCount: Int?
          if (_stmt.isNull(_columnIndexOfLockBootCount)) {
            _tmpLockBootCount = null
          } else {
            _tmpLockBootCount = _stmt.getLong(_columnIndexOfLockBootCount).toInt()
          }
          val _tmpDailyTimeMin: Int?
          if (_stmt.isNull(_columnIndexOfDailyTimeMin)) {
            _tmpDailyTimeMin = null
          } else {
            _tmpDailyTimeMin = _stmt.getLong(_columnIndexOfDailyTimeMin).toInt()
          }
          val _tmpDailyOpens: Int?
          if (_stmt.isNull(_columnIndexOfDailyOpens)) {
            _tmpDailyOpens = null
          } else {
            _tmpDailyOpens = _stmt.getLong(_columnIndexOfDailyOpens).toInt()
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpRule: BlockRuleEntity
          _tmpRule = BlockRuleEntity(_tmpPackageName,_tmpLockUntilMs,_tmpLockKind,_tmpLockSetWallMs,_tmpLockSetElapsedMs,_tmpLockBootCount,_tmpDailyTimeMin,_tmpDailyOpens,_tmpCreatedAtMs,_tmpUpdatedAtMs)
          val _tmpWindowsCollection: MutableList<BlockWindowEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_columnIndexOfPackageName)
          _tmpWindowsCollection = _collectionWindows.getValue(_tmpKey_1)
          _result = BlockRuleWithWindows(_tmpRule,_tmpWindowsCollection)
        } else {
          // No row gives null rather than a rule with empty fields.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every window row for the package in a write transaction; zero matching rows is not an
   * error.
   */
  protected override suspend fun deleteWindows(packageName: String): Unit {
    val _sql: String = "DELETE FROM block_window WHERE package_name = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, packageName)
        // A single step runs the DELETE; it produces no result row to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the rule row for the package in a write transaction; this statement itself touches
   * only block_rule.
   */
  public override suspend fun delete(packageName: String): Unit {
    val _sql: String = "DELETE FROM block_rule WHERE package_name = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, packageName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fills each list in _map with the block_window rows whose package_name equals its key. Keys
   * without windows keep an empty list, and rows whose key is not in the map are skipped.
   */
  private fun __fetchRelationshipblockWindowAsappFridayCoreDataDbBlockWindowEntity(_connection: SQLiteConnection, _map: ArrayMap<String, MutableList<BlockWindowEntity>>) {
    val __mapKeySet: Set<String> = _map.keys
    // No keys means nothing to fetch and an IN () with no values, so the function returns before
    // building any SQL.
    if (__mapKeySet.isEmpty()) {
      return
    }
    // Too many keys for one IN (...) clause: fetch in smaller batches.
    if (_map.size > 999) {
      // Each smaller map comes back through this same function, where it passes the size check and
      // runs the query below.
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipblockWindowAsappFridayCoreDataDbBlockWindowEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Columns are named in a fixed order, so the indices 0 to 4 below match them without a lookup.
    _stringBuilder.append("SELECT `id`,`package_name`,`start_min`,`end_min`,`days_mask` FROM `block_window` WHERE `package_name` IN (")
    val _inputSize: Int = __mapKeySet.size
    // Adds one placeholder per key; for example, 3 keys give IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // SQLite parameters are 1-based, so binding starts at 1 and follows the key set's iteration
    // order, matching the placeholders one for one.
    var _argIndex: Int = 1
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "package_name")
      // Without a package_name column, no row could be matched to a list, so nothing is added; the
      // finally block still closes the statement.
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfPackageName: Int = 1
      val _columnIndexOfStartMin: Int = 2
      val _columnIndexOfEndMin: Int = 3
      val _columnIndexOfDaysMask: Int = 4
      // Each row is appended to the list for its key, so a package with three windows ends with
      // three entries.
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        val _tmpRelation: MutableList<BlockWindowEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: BlockWindowEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpStartMin: Int
          _tmpStartMin = _stmt.getLong(_columnIndexOfStartMin).toInt()
          val _tmpEndMin: Int
          _tmpEndMin = _stmt.getLong(_columnIndexOfEndMin).toInt()
          val _tmpDaysMask: Int
          _tmpDaysMask = _stmt.getLong(_columnIndexOfDaysMask).toInt()
          _item_1 = BlockWindowEntity(_tmpId,_tmpPackageName,_tmpStartMin,_tmpEndMin,_tmpDaysMask)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      // Closed on every path, including the early return above and any exception from step.
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps directly to String, Long or Int.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
