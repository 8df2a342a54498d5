/*
 * Implements FocusDao against a Room database. It maps focus session rows in focus_sessions and
 * emergency unlock rows in focus_emergency to and from their entity classes. Inserts go through
 * two adapters built once in init, and updates use prepared statements; each write runs via
 * performSuspending on a writable connection inside a transaction. Reads use read-only
 * connections, look up columns by name and turn stored integers back into booleans. observeBetween
 * is the one non-suspending query and returns a Flow that re-runs whenever focus_sessions changes.
 */
package app.friday.core.data.focus

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Every query method prepares its own statement and closes it in a finally block, so a failing
 * step or mapping never leaves a statement open on the connection.
 */
@Suppress("ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:trailing-comma-on-declaration-site")
public class FocusDao_Impl(
  __db: RoomDatabase,
) : FocusDao {
  /**
   * The database every method runs against; assigned once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every session insert; binds the entity's fields to the fourteen placeholders in
   * column order.
   */
  private val __insertAdapterOfFocusSessionEntity: EntityInsertAdapter<FocusSessionEntity>

  private val __insertAdapterOfFocusEmergencyEntity: EntityInsertAdapter<FocusEmergencyEntity>
  /**
   * Both adapters are created here once, so each insert call only has to bind fields and execute.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfFocusSessionEntity = object : EntityInsertAdapter<FocusSessionEntity>() {
      // With INSERT OR ABORT, a row that breaks a table constraint makes the statement fail and
      // the call throw; an existing row is never replaced.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `focus_sessions` (`id`,`task_id`,`block_id`,`label`,`deep`,`started_at_ms`,`planned_end_at_ms`,`ended_at_ms`,`ended_early`,`allowed_apps`,`apps_on`,`notifications_on`,`calls_on`,`switches_off`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery. Adding a column means
      // changing that list and these indexes together.
      protected override fun bind(statement: SQLiteStatement, entity: FocusSessionEntity) {
        statement.bindText(1, entity.id)
        val _tmpTaskId: String? = entity.taskId
        // Nullable fields get an explicit bindNull. The same pattern covers block_id, label and
        // ended_at_ms.
        if (_tmpTaskId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpTaskId)
        }
        val _tmpBlockId: String? = entity.blockId
        if (_tmpBlockId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpBlockId)
        }
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLabel)
        }
        // Booleans are stored as integers, with true as 1 and false as 0. The readers below treat
        // any nonzero value as true.
        val _tmp: Int = if (entity.deep) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.startedAtMs)
        statement.bindLong(7, entity.plannedEndAtMs)
        // A null end time marks a session that is still running; both open and close select rows
        // by ended_at_ms IS NULL.
        val _tmpEndedAtMs: Long? = entity.endedAtMs
        if (_tmpEndedAtMs == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpEndedAtMs)
        }
        val _tmp_1: Int = if (entity.endedEarly) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        // allowed_apps and switches_off are bound without a null check, matching the non-null
        // String they are read back into.
        statement.bindText(10, entity.allowedApps)
        val _tmp_2: Int = if (entity.appsOn) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.notificationsOn) 1 else 0
        statement.bindLong(12, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.callsOn) 1 else 0
        statement.bindLong(13, _tmp_4.toLong())
        statement.bindText(14, entity.switchesOff)
      }
    }
    this.__insertAdapterOfFocusEmergencyEntity = object : EntityInsertAdapter<FocusEmergencyEntity>() {
      // nullif(?, 0) stores NULL when the entity's id is 0, which SQLite replaces with a fresh
      // rowid if id is an INTEGER PRIMARY KEY. An id of 7 is inserted as 7.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `focus_emergency` (`id`,`session_id`,`reason`,`granted_at_ms`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FocusEmergencyEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.sessionId)
        statement.bindText(3, entity.reason)
        statement.bindLong(4, entity.grantedAtMs)
      }
    }
  }

  /**
   * The adapter binds the session and executes the insert once on the writable connection opened
   * for this call.
   */
  public override suspend fun insert(session: FocusSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFocusSessionEntity.insert(_connection, session)
  }

  /**
   * Same write path as insert, for a single emergency unlock row; its id follows the nullif rule
   * of the adapter above.
   */
  public override suspend fun insertEmergency(unlock: FocusEmergencyEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFocusEmergencyEntity.insert(_connection, unlock)
  }

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun endByEmergency(unlock: FocusEmergencyEntity): Int = performInTransactionSuspending(__db) {
    // If the default body throws, the transaction is rolled back and none of its writes remain.
    // The returned Int is whatever that body yields.
    super@FocusDao_Impl.endByEmergency(unlock)
  }

  /**
   * Returns the open session with the latest start, or null when every session has an end time. If
   * two open sessions share a start time, the query does not fix which one comes back.
   */
  public override suspend fun open(): FocusSessionEntity? {
    val _sql: String = "SELECT * FROM focus_sessions WHERE ended_at_ms IS NULL ORDER BY started_at_ms DESC LIMIT 1"
    // The flags ask for a read-only connection with no transaction, which is enough for a single
    // SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because the query uses SELECT *. A column missing from the
        // table throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "block_id")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfDeep: Int = getColumnIndexOrThrow(_stmt, "deep")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "started_at_ms")
        val _columnIndexOfPlannedEndAtMs: Int = getColumnIndexOrThrow(_stmt, "planned_end_at_ms")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "ended_at_ms")
        val _columnIndexOfEndedEarly: Int = getColumnIndexOrThrow(_stmt, "ended_early")
        val _columnIndexOfAllowedApps: Int = getColumnIndexOrThrow(_stmt, "allowed_apps")
        val _columnIndexOfAppsOn: Int = getColumnIndexOrThrow(_stmt, "apps_on")
        val _columnIndexOfNotificationsOn: Int = getColumnIndexOrThrow(_stmt, "notifications_on")
        val _columnIndexOfCallsOn: Int = getColumnIndexOrThrow(_stmt, "calls_on")
        val _columnIndexOfSwitchesOff: Int = getColumnIndexOrThrow(_stmt, "switches_off")
        val _result: FocusSessionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTaskId: String?
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          }
          val _tmpBlockId: String?
          if (_stmt.isNull(_columnIndexOfBlockId)) {
            _tmpBlockId = null
          } else {
            _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          }
          val _tmpLabel: String?
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          }
          val _tmpDeep: Boolean
          // Example: a stored 0 gives false, while 1 or any other nonzero value gives true.
          val _tmp: Int = _stmt.getLong(_columnIndexOfDeep).toInt()
          _tmpDeep = _tmp != 0
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpPlannedEndAtMs: Long
          _tmpPlannedEndAtMs = _stmt.getLong(_columnIndexOfPlannedEndAtMs)
          val _tmpEndedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfEndedAtMs)) {
            _tmpEndedAtMs = null
          } else {
            _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          }
          val _tmpEndedEarly: Boolean
          val _tmp_1: Int = _stmt.getLong(_columnIndexOfEndedEarly).toInt()
          _tmpEndedEarly = _tmp_1 != 0
          val _tmpAllowedApps: String
          _tmpAllowedApps = _stmt.getText(_columnIndexOfAllowedApps)
          val _tmpAppsOn: Boolean
          val _tmp_2: Int = _stmt.getLong(_columnIndexOfAppsOn).toInt()
          _tmpAppsOn = _tmp_2 != 0
          val _tmpNotificationsOn: Boolean
          val _tmp_3: Int = _stmt.getLong(_columnIndexOfNotificationsOn).toInt()
          _tmpNotificationsOn = _tmp_3 != 0
          val _tmpCallsOn: Boolean
          val _tmp_4: Int = _stmt.getLong(_columnIndexOfCallsOn).toInt()
          _tmpCallsOn = _tmp_4 != 0
          val _tmpSwitchesOff: String
          _tmpSwitchesOff = _stmt.getText(_columnIndexOfSwitchesOff)
          // Arguments are positional and must follow the constructor's parameter order.
          _result = FocusSessionEntity(_tmpId,_tmpTaskId,_tmpBlockId,_tmpLabel,_tmpDeep,_tmpStartedAtMs,_tmpPlannedEndAtMs,_tmpEndedAtMs,_tmpEndedEarly,_tmpAllowedApps,_tmpAppsOn,_tmpNotificationsOn,_tmpCallsOn,_tmpSwitchesOff)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null when no row has this id. If several rows matched, only the first would be read.
   */
  public override suspend fun byId(id: String): FocusSessionEntity? {
    val _sql: String = "SELECT * FROM focus_sessions WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "block_id")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfDeep: Int = getColumnIndexOrThrow(_stmt, "deep")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "started_at_ms")
        val _columnIndexOfPlannedEndAtMs: Int = getColumnIndexOrThrow(_stmt, "planned_end_at_ms")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "ended_at_ms")
        val _columnIndexOfEndedEarly: Int = getColumnIndexOrThrow(_stmt, "ended_early")
        val _columnIndexOfAllowedApps: Int = getColumnIndexOrThrow(_stmt, "allowed_apps")
        val _columnIndexOfAppsOn: Int = getColumnIndexOrThrow(_stmt, "apps_on")
        val _columnIndexOfNotificationsOn: Int = getColumnIndexOrThrow(_stmt, "notifications_on")
        val _columnIndexOfCallsOn: Int = getColumnIndexOrThrow(_stmt, "calls_on")
        val _columnIndexOfSwitchesOff: Int = getColumnIndexOrThrow(_stmt, "switches_off")
        val _result: FocusSessionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTaskId: String?
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          }
          val _tmpBlockId: String?
          if (_stmt.isNull(_columnIndexOfBlockId)) {
            _tmpBlockId = null
          } else {
            _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          }
          val _tmpLabel: String?
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          }
          val _tmpDeep: Boolean
          val _tmp: Int = _stmt.getLong(_columnIndexOfDeep).toInt()
          _tmpDeep = _tmp != 0
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpPlannedEndAtMs: Long
          _tmpPlannedEndAtMs = _stmt.getLong(_columnIndexOfPlannedEndAtMs)
          val _tmpEndedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfEndedAtMs)) {
            _tmpEndedAtMs = null
          } else {
            _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          }
          val _tmpEndedEarly: Boolean
          val _tmp_1: Int = _stmt.getLong(_columnIndexOfEndedEarly).toInt()
          _tmpEndedEarly = _tmp_1 != 0
          val _tmpAllowedApps: String
          _tmpAllowedApps = _stmt.getText(_columnIndexOfAllowedApps)
          val _tmpAppsOn: Boolean
          val _tmp_2: Int = _stmt.getLong(_columnIndexOfAppsOn).toInt()
          _tmpAppsOn = _tmp_2 != 0
          val _tmpNotificationsOn: Boolean
          val _tmp_3: Int = _stmt.getLong(_columnIndexOfNotificationsOn).toInt()
          _tmpNotificationsOn = _tmp_3 != 0
          val _tmpCallsOn: Boolean
          val _tmp_4: Int = _stmt.getLong(_columnIndexOfCallsOn).toInt()
          _tmpCallsOn = _tmp_4 != 0
          val _tmpSwitchesOff: String
          _tmpSwitchesOff = _stmt.getText(_columnIndexOfSwitchesOff)
          _result = FocusSessionEntity(_tmpId,_tmpTaskId,_tmpBlockId,_tmpLabel,_tmpDeep,_tmpStartedAtMs,_tmpPlannedEndAtMs,_tmpEndedAtMs,_tmpEndedEarly,_tmpAllowedApps,_tmpAppsOn,_tmpNotificationsOn,_tmpCallsOn,_tmpSwitchesOff)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the sessions whose span overlaps the window: they started before untilMs and are
   * either still open or ended after fromMs. Example with fromMs 1000 and untilMs 2000: a session
   * from 500 to 1500 is included. One from 500 to 1000 is not, because the end must be strictly
   * after 1000. One starting at 2000 is not either.
   */
  public override fun observeBetween(fromMs: Long, untilMs: Long): Flow<List<FocusSessionEntity>> {
    val _sql: String = "SELECT * FROM focus_sessions WHERE started_at_ms < ? AND (ended_at_ms IS NULL OR ended_at_ms > ?) ORDER BY started_at_ms DESC"
    // createFlow watches focus_sessions, so any write to that table re-runs the query and emits a
    // fresh full list, newest start first.
    return createFlow(__db, false, arrayOf("focus_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // untilMs is bound first because the started_at_ms < ? test comes first in the SQL.
        // Swapping the two binds would test the wrong bounds.
        _stmt.bindLong(_argIndex, untilMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, fromMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "block_id")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfDeep: Int = getColumnIndexOrThrow(_stmt, "deep")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "started_at_ms")
        val _columnIndexOfPlannedEndAtMs: Int = getColumnIndexOrThrow(_stmt, "planned_end_at_ms")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "ended_at_ms")
        val _columnIndexOfEndedEarly: Int = getColumnIndexOrThrow(_stmt, "ended_early")
        val _columnIndexOfAllowedApps: Int = getColumnIndexOrThrow(_stmt, "allowed_apps")
        val _columnIndexOfAppsOn: Int = getColumnIndexOrThrow(_stmt, "apps_on")
        val _columnIndexOfNotificationsOn: Int = getColumnIndexOrThrow(_stmt, "notifications_on")
        val _columnIndexOfCallsOn: Int = getColumnIndexOrThrow(_stmt, "calls_on")
        val _columnIndexOfSwitchesOff: Int = getColumnIndexOrThrow(_stmt, "switches_off")
        // When nothing overlaps, an empty list is emitted, not null.
        val _result: MutableList<FocusSessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FocusSessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTaskId: String?
          if (_stmt.isNull(_columnIndexOfTaskId)) {
            _tmpTaskId = null
          } else {
            _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          }
          val _tmpBlockId: String?
          if (_stmt.isNull(_columnIndexOfBlockId)) {
            _tmpBlockId = null
          } else {
            _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          }
          val _tmpLabel: String?
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          }
          val _tmpDeep: Boolean
          val _tmp: Int = _stmt.getLong(_columnIndexOfDeep).toInt()
          _tmpDeep = _tmp != 0
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpPlannedEndAtMs: Long
          _tmpPlannedEndAtMs = _stmt.getLong(_columnIndexOfPlannedEndAtMs)
          val _tmpEndedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfEndedAtMs)) {
            _tmpEndedAtMs = null
          } else {
            _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          }
          val _tmpEndedEarly: Boolean
          val _tmp_1: Int = _stmt.getLong(_columnIndexOfEndedEarly).toInt()
          _tmpEndedEarly = _tmp_1 != 0
          val _tmpAllowedApps: String
          _tmpAllowedApps = _stmt.getText(_columnIndexOfAllowedApps)
          val _tmpAppsOn: Boolean
          val _tmp_2: Int = _stmt.getLong(_columnIndexOfAppsOn).toInt()
          _tmpAppsOn = _tmp_2 != 0
          val _tmpNotificationsOn: Boolean
          val _tmp_3: Int = _stmt.getLong(_columnIndexOfNotificationsOn).toInt()
          _tmpNotificationsOn = _tmp_3 != 0
          val _tmpCallsOn: Boolean
          val _tmp_4: Int = _stmt.getLong(_columnIndexOfCallsOn).toInt()
          _tmpCallsOn = _tmp_4 != 0
          val _tmpSwitchesOff: String
          _tmpSwitchesOff = _stmt.getText(_columnIndexOfSwitchesOff)
          _item = FocusSessionEntity(_tmpId,_tmpTaskId,_tmpBlockId,_tmpLabel,_tmpDeep,_tmpStartedAtMs,_tmpPlannedEndAtMs,_tmpEndedAtMs,_tmpEndedEarly,_tmpAllowedApps,_tmpAppsOn,_tmpNotificationsOn,_tmpCallsOn,_tmpSwitchesOff)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null both when no session has this id and when its switches_off value is NULL. Callers
   * cannot tell these two cases apart from the result.
   */
  public override suspend fun switchesOff(id: String): String? {
    val _sql: String = "SELECT switches_off FROM focus_sessions WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites switches_off for one session. An unknown id matches no row, and the call still
   * returns without error.
   */
  public override suspend fun setSwitchesOff(id: String, offs: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE focus_sessions SET switches_off = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, offs)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The range is half-open: with sinceMs 1000 and untilMs 2000, grants at 1000 and 1999 are
   * returned, but one at 2000 is not. There is no ORDER BY, so the list order is left to SQLite.
   * The list is empty when nothing matches.
   */
  public override suspend fun emergencyGrants(sinceMs: Long, untilMs: Long): List<Long> {
    val _sql: String = "SELECT granted_at_ms FROM focus_emergency WHERE granted_at_ms >= ? AND granted_at_ms < ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sinceMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, untilMs)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          val _item: Long
          _item = _stmt.getLong(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ends a session only while it is still open, recording the end time and the early flag. Returns
   * 1 when this call closed the session. Returns 0 when the id is unknown or the session was
   * already closed, so a second close never overwrites the first end time.
   */
  public override suspend fun close(
    id: String,
    endedAtMs: Long,
    endedEarly: Boolean,
  ): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE focus_sessions SET ended_at_ms = ?, ended_early = ? WHERE id = ? AND ended_at_ms IS NULL"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, endedAtMs)
      _argIndex = 2
      val _tmp: Int = if (endedEarly) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      _stmt.step()
      // The number of rows changed by the UPDATE just stepped becomes the method's result.
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because each field maps straight to a TEXT or INTEGER column with no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
