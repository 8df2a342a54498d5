/*
 * Runs the emergency-unlock queries against Room. Each method prepares its SQL on a connection
 * from performSuspending or createFlow, binds arguments by 1-based placeholder position, steps the
 * statement and closes it in a finally block. Writes run through performSuspending inside a
 * transaction, and the one-shot read runs read-only without one. observeSince re-runs its query
 * whenever emergency_unlock changes. Both reads share the same row mapping: ended_at_ms is read as
 * nullable and every other column as non-null. Inserts reuse one adapter built in init.
 */
package app.friday.core.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The emergency-unlock log over the `emergency_unlock` table.
 */
public class EmergencyUnlockDao_Impl(
  __db: RoomDatabase,
) : EmergencyUnlockDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert; its SQL and its bind order together define
   * what an insert writes.
   */
  private val __insertAdapterOfEmergencyUnlockEntity: EntityInsertAdapter<EmergencyUnlockEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEmergencyUnlockEntity = object : EntityInsertAdapter<EmergencyUnlockEntity>() {
      // An id of 0 is bound as NULL through nullif, so SQLite assigns the key itself.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `emergency_unlock` (`id`,`package_name`,`reason`,`granted_at_ms`,`expires_at_ms`,`ended_at_ms`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Binds in the same order as the INSERT's column list (id, package, reason, granted,
      // expires, ended); a mismatch would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: EmergencyUnlockEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.packageName)
        statement.bindText(3, entity.reason)
        statement.bindLong(4, entity.grantedAtMs)
        statement.bindLong(5, entity.expiresAtMs)
        val _tmpEndedAtMs: Long? = entity.endedAtMs
        // A pass that is still open stores SQL NULL.
        if (_tmpEndedAtMs == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpEndedAtMs)
        }
      }
    }
  }

  /**
   * Write mode inside a transaction. INSERT OR ABORT makes a constraint conflict, such as an
   * explicit id that already exists, throw and add no row.
   */
  public override suspend fun insert(pass: EmergencyUnlockEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEmergencyUnlockEntity.insert(_connection, pass)
  }

  public override suspend fun since(sinceMs: Long): List<EmergencyUnlockEntity> {
    val _sql: String = "SELECT * FROM emergency_unlock WHERE granted_at_ms >= ? ORDER BY granted_at_ms"
    // A read-only snapshot without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // SQLite placeholders are numbered from 1; this query has just one.
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, sinceMs)
        // Column positions are looked up once by name before the row loop; a missing column throws
        // rather than reading the wrong position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfGrantedAtMs: Int = getColumnIndexOrThrow(_stmt, "granted_at_ms")
        val _columnIndexOfExpiresAtMs: Int = getColumnIndexOrThrow(_stmt, "expires_at_ms")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "ended_at_ms")
        val _result: MutableList<EmergencyUnlockEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last, so an empty range
        // yields an empty list, not null.
        while (_stmt.step()) {
          val _item: EmergencyUnlockEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpGrantedAtMs: Long
          _tmpGrantedAtMs = _stmt.getLong(_columnIndexOfGrantedAtMs)
          val _tmpExpiresAtMs: Long
          _tmpExpiresAtMs = _stmt.getLong(_columnIndexOfExpiresAtMs)
          // Only ended_at_ms is checked for NULL; the other columns are read straight as non-null
          // values.
          val _tmpEndedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfEndedAtMs)) {
            _tmpEndedAtMs = null
          } else {
            _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          }
          // The constructor arguments are positional and follow the entity's declared field order.
          _item = EmergencyUnlockEntity(_tmpId,_tmpPackageName,_tmpReason,_tmpGrantedAtMs,_tmpExpiresAtMs,_tmpEndedAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when a bind, a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  public override fun observeSince(sinceMs: Long): Flow<List<EmergencyUnlockEntity>> {
    val _sql: String = "SELECT * FROM emergency_unlock WHERE granted_at_ms >= ? ORDER BY granted_at_ms"
    // The query re-runs and emits a fresh list each time emergency_unlock changes.
    return createFlow(__db, false, arrayOf("emergency_unlock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // sinceMs is fixed when the flow is built, and each re-run binds the same value, so the
        // window does not slide as time passes.
        _stmt.bindLong(_argIndex, sinceMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfGrantedAtMs: Int = getColumnIndexOrThrow(_stmt, "granted_at_ms")
        val _columnIndexOfExpiresAtMs: Int = getColumnIndexOrThrow(_stmt, "expires_at_ms")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "ended_at_ms")
        val _result: MutableList<EmergencyUnlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EmergencyUnlockEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpGrantedAtMs: Long
          _tmpGrantedAtMs = _stmt.getLong(_columnIndexOfGrantedAtMs)
          val _tmpExpiresAtMs: Long
          _tmpExpiresAtMs = _stmt.getLong(_columnIndexOfExpiresAtMs)
          val _tmpEndedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfEndedAtMs)) {
            _tmpEndedAtMs = null
          } else {
            _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          }
          _item = EmergencyUnlockEntity(_tmpId,_tmpPackageName,_tmpReason,_tmpGrantedAtMs,_tmpExpiresAtMs,_tmpEndedAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun end(packageName: String, atMs: Long): Unit {
    val _sql: String = "UPDATE emergency_unlock SET ended_at_ms = ? WHERE package_name = ? AND ended_at_ms IS NULL"
    // atMs is bound first because its placeholder in SET comes before the one in WHERE.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, atMs)
        _argIndex = 2
        _stmt.bindText(_argIndex, packageName)
        // Worked case for one package: open passes granted at 1000 and 2000, and a third pass
        // already ended at 1500. end(pkg, 3000) stamps both open rows with 3000 and leaves the
        // 1500 stamp as it was.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun prune(beforeMs: Long): Unit {
    // The bound is strictly less than. With beforeMs 5000, a pass granted at 4999 is deleted and
    // one granted at 5000 is kept; open passes old enough are deleted too.
    val _sql: String = "DELETE FROM emergency_unlock WHERE granted_at_ms < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, beforeMs)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearBetween(sinceMs: Long, untilMs: Long): Unit {
    // Half-open range: with 1000 and 2000, a pass granted at 1000 is deleted and one granted at
    // 2000 is kept. If untilMs is not above sinceMs, nothing matches.
    val _sql: String = "DELETE FROM emergency_unlock WHERE granted_at_ms >= ? AND granted_at_ms < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, sinceMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, untilMs)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearPackageBetween(packageName: String, sinceMs: Long, untilMs: Long): Unit {
    val _sql: String = "DELETE FROM emergency_unlock WHERE package_name = ? AND granted_at_ms >= ? AND granted_at_ms < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // packageName is bound first because its placeholder precedes the two time bounds in the
        // WHERE clause.
        _stmt.bindText(_argIndex, packageName)
        _argIndex = 2
        _stmt.bindLong(_argIndex, sinceMs)
        _argIndex = 3
        _stmt.bindLong(_argIndex, untilMs)
        // step() runs the DELETE once; the number of removed rows is not returned to the caller.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column maps straight to a Long or a String, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
