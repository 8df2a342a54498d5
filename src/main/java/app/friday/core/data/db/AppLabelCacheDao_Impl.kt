/*
 * Implements the DAO over a RoomDatabase. Each query prepares a SQLiteStatement on a connection
 * Room supplies, binds arguments by 1-based position, steps it and closes it in a finally block.
 * Write methods pass flags for a writable connection inside a transaction, and getAll passes flags
 * for a read-only one without a transaction. replace runs the abstract class's body inside
 * performInTransactionSuspending. observeAll re-runs its query through createFlow each time
 * app_label_cache is invalidated.
 */
package app.friday.core.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AppLabelCacheDao_Impl(
  __db: RoomDatabase,
) : AppLabelCacheDao() {
  /**
   * Database handle that every method uses to obtain connections.
   */
  private val __db: RoomDatabase

  /**
   * Pairs an INSERT with an UPDATE: each entity is inserted first, and when the insert fails on a
   * unique constraint the UPDATE is run for it instead.
   */
  private val __upsertAdapterOfAppLabelCacheEntity: EntityUpsertAdapter<AppLabelCacheEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfAppLabelCacheEntity = EntityUpsertAdapter<AppLabelCacheEntity>(object :
        EntityInsertAdapter<AppLabelCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `app_label_cache` (`userSerial`,`packageName`,`className`,`label`,`lastSeen`) VALUES (?,?,?,?,?)"

      // Positions 1 to 5 follow the column order written in the INSERT text.
      protected override fun bind(statement: SQLiteStatement, entity: AppLabelCacheEntity) {
        statement.bindLong(1, entity.userSerial)
        statement.bindText(2, entity.packageName)
        statement.bindText(3, entity.className)
        statement.bindText(4, entity.label)
        statement.bindLong(5, entity.lastSeen)
      }
    }, object : EntityDeleteOrUpdateAdapter<AppLabelCacheEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `app_label_cache` SET `userSerial` = ?,`packageName` = ?,`className` = ?,`label` = ?,`lastSeen` = ? WHERE `userSerial` = ? AND `packageName` = ? AND `className` = ?"

      // Positions 6 to 8 repeat the identity columns for the WHERE clause, so entity (10, "pkg",
      // "cls", "Label", 5) rewrites the row matching 10, "pkg", "cls". SET writes those same
      // identity values back.
      protected override fun bind(statement: SQLiteStatement, entity: AppLabelCacheEntity) {
        statement.bindLong(1, entity.userSerial)
        statement.bindText(2, entity.packageName)
        statement.bindText(3, entity.className)
        statement.bindText(4, entity.label)
        statement.bindLong(5, entity.lastSeen)
        statement.bindLong(6, entity.userSerial)
        statement.bindText(7, entity.packageName)
        statement.bindText(8, entity.className)
      }
    })
  }

  public override suspend fun replace(upserts: List<AppLabelCacheEntity>,
      removed: List<AppLabelCacheEntity>): Unit = performInTransactionSuspending(__db, {
      // The inherited body calls this class's delete and upsert overrides, so they run inside the
      // transaction opened here.
      super@AppLabelCacheDao_Impl.replace(upserts, removed)
  })

  public override suspend fun upsert(entities: List<AppLabelCacheEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAppLabelCacheEntity.upsert(_connection, entities)
  }

  public override fun observeAll(): Flow<List<AppLabelCacheEntity>> {
    val _sql: String = "SELECT * FROM app_label_cache ORDER BY label COLLATE NOCASE"
    // The table name passed here decides which invalidations make the flow query again and emit a
    // fresh list.
    return createFlow(__db, false, arrayOf("app_label_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Throws if the SELECT * result lacks this column. Each index is looked up once, before
        // the row loop.
        val _columnIndexOfUserSerial: Int = getColumnIndexOrThrow(_stmt, "userSerial")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfLastSeen: Int = getColumnIndexOrThrow(_stmt, "lastSeen")
        val _result: MutableList<AppLabelCacheEntity> = mutableListOf()
        // step returns false once rows run out, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: AppLabelCacheEntity
          val _tmpUserSerial: Long
          _tmpUserSerial = _stmt.getLong(_columnIndexOfUserSerial)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpLastSeen: Long
          _tmpLastSeen = _stmt.getLong(_columnIndexOfLastSeen)
          _item = AppLabelCacheEntity(_tmpUserSerial,_tmpPackageName,_tmpClassName,_tmpLabel,_tmpLastSeen)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<AppLabelCacheEntity> {
    val _sql: String = "SELECT * FROM app_label_cache"
    // Same mapping as observeAll, but the query runs once and rows come back in no specified
    // order.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserSerial: Int = getColumnIndexOrThrow(_stmt, "userSerial")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfClassName: Int = getColumnIndexOrThrow(_stmt, "className")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfLastSeen: Int = getColumnIndexOrThrow(_stmt, "lastSeen")
        val _result: MutableList<AppLabelCacheEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppLabelCacheEntity
          val _tmpUserSerial: Long
          _tmpUserSerial = _stmt.getLong(_columnIndexOfUserSerial)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpClassName: String
          _tmpClassName = _stmt.getText(_columnIndexOfClassName)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpLastSeen: Long
          _tmpLastSeen = _stmt.getLong(_columnIndexOfLastSeen)
          _item = AppLabelCacheEntity(_tmpUserSerial,_tmpPackageName,_tmpClassName,_tmpLabel,_tmpLastSeen)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(
    userSerial: Long,
    packageName: String,
    className: String,
  ): Unit {
    val _sql: String = "DELETE FROM app_label_cache WHERE userSerial = ? AND packageName = ? AND className = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // _argIndex tracks the binding position, which advances with each argument.
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, userSerial)
        _argIndex = 2
        _stmt.bindText(_argIndex, packageName)
        _argIndex = 3
        _stmt.bindText(_argIndex, className)
        // A key that matches no row deletes nothing and raises no error.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteUser(userSerial: Long): Unit {
    val _sql: String = "DELETE FROM app_label_cache WHERE userSerial = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, userSerial)
        // Removes every cached row for the serial, whatever its package or class.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun touchUser(userSerial: Long, lastSeen: Long): Unit {
    val _sql: String = "UPDATE app_label_cache SET lastSeen = ? WHERE userSerial = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // lastSeen goes to position 1 because the SQL names it before userSerial, the reverse of
        // the parameter order.
        _stmt.bindLong(_argIndex, lastSeen)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userSerial)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column binds directly as a Long or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
