/*
 * Room data access for the `usage_day` table, with one row per composite key of day, userSerial
 * and packageName. Writes go through an upsert adapter that inserts each row and, on a key
 * conflict, updates the existing row. Reads and deletes each prepare a statement, bind their
 * arguments, step it and close it. replaceDays runs the inherited `UsageDayDao` body inside one
 * transaction, so its steps commit or roll back together.
 */
package app.friday.core.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class UsageDayDao_Impl (
  __db: RoomDatabase,
) : UsageDayDao() {
  /**
   * Source of the connection for every query, upsert and transaction in this class.
   */
  private val __db: RoomDatabase

  /**
   * Handles each row of a list in turn, first as an insert and then, if the insert breaks the
   * primary key, as the update below.
   */
  private val __upsertAdapterOfUsageDayEntity: EntityUpsertAdapter<UsageDayEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfUsageDayEntity = EntityUpsertAdapter<UsageDayEntity>(object :
        EntityInsertAdapter<UsageDayEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `usage_day` (`day`,`userSerial`,`packageName`,`activeMs`,`opens`,`longestMs`,`hours`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UsageDayEntity) {
        statement.bindLong(1, entity.day)
        statement.bindLong(2, entity.userSerial)
        statement.bindText(3, entity.packageName)
        statement.bindLong(4, entity.activeMs)
        statement.bindLong(5, entity.opens.toLong())
        statement.bindLong(6, entity.longestMs)
        statement.bindBlob(7, entity.hours)
      }
    }, object : EntityDeleteOrUpdateAdapter<UsageDayEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `usage_day` SET `day` = ?,`userSerial` = ?,`packageName` = ?,`activeMs` = ?,`opens` = ?,`longestMs` = ?,`hours` = ? WHERE `day` = ? AND `userSerial` = ? AND `packageName` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UsageDayEntity) {
        statement.bindLong(1, entity.day)
        statement.bindLong(2, entity.userSerial)
        statement.bindText(3, entity.packageName)
        statement.bindLong(4, entity.activeMs)
        statement.bindLong(5, entity.opens.toLong())
        statement.bindLong(6, entity.longestMs)
        statement.bindBlob(7, entity.hours)
        // Slots 8 to 10 take the key columns again from the same entity for the WHERE clause, so
        // an update only overwrites the matching row and leaves its key unchanged.
        statement.bindLong(8, entity.day)
        statement.bindLong(9, entity.userSerial)
        statement.bindText(10, entity.packageName)
      }
    })
  }

  /**
   * Any exception thrown inside the inherited body rolls back the whole transaction, so readers
   * never see some days replaced and others not.
   */
  public override suspend fun replaceDays(
    days: List<Long>,
    rows: List<UsageDayEntity>,
    deleteBefore: Long,
  ): Unit = performInTransactionSuspending(__db) {
    super@UsageDayDao_Impl.replaceDays(days, rows, deleteBefore)
  }

  /**
   * The arguments mark this as a write that runs inside a transaction, so a failure partway
   * through the list rolls back the rows already written.
   */
  public override suspend fun upsert(rows: List<UsageDayEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfUsageDayEntity.upsert(_connection, rows)
  }

  public override suspend fun range(from: Long, to: Long): List<UsageDayEntity> {
    // BETWEEN includes both ends, so from = 5 and to = 7 returns days 5, 6 and 7. Within a day,
    // rows from all users and packages are ordered by activeMs, largest first.
    val _sql: String = "SELECT * FROM usage_day WHERE day BETWEEN ? AND ? ORDER BY day, activeMs DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        // Each lookup throws if the table has no column of that name, so a schema change surfaces
        // here rather than as misread data.
        val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
        val _columnIndexOfUserSerial: Int = getColumnIndexOrThrow(_stmt, "userSerial")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfActiveMs: Int = getColumnIndexOrThrow(_stmt, "activeMs")
        val _columnIndexOfOpens: Int = getColumnIndexOrThrow(_stmt, "opens")
        val _columnIndexOfLongestMs: Int = getColumnIndexOrThrow(_stmt, "longestMs")
        val _columnIndexOfHours: Int = getColumnIndexOrThrow(_stmt, "hours")
        val _result: MutableList<UsageDayEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UsageDayEntity
          val _tmpDay: Long
          _tmpDay = _stmt.getLong(_columnIndexOfDay)
          val _tmpUserSerial: Long
          _tmpUserSerial = _stmt.getLong(_columnIndexOfUserSerial)
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpActiveMs: Long
          _tmpActiveMs = _stmt.getLong(_columnIndexOfActiveMs)
          val _tmpOpens: Int
          // The column is read as a long and narrowed to Int, which mirrors the toLong() used when
          // binding on write.
          _tmpOpens = _stmt.getLong(_columnIndexOfOpens).toInt()
          val _tmpLongestMs: Long
          _tmpLongestMs = _stmt.getLong(_columnIndexOfLongestMs)
          val _tmpHours: ByteArray
          _tmpHours = _stmt.getBlob(_columnIndexOfHours)
          _item = UsageDayEntity(_tmpDay,_tmpUserSerial,_tmpPackageName,_tmpActiveMs,_tmpOpens,_tmpLongestMs,_tmpHours)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBefore(before: Long): Unit {
    // The comparison is strict, so rows whose day equals before are kept.
    val _sql: String = "DELETE FROM usage_day WHERE day < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, before)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteDay(day: Long): Unit {
    // Removes the rows of every user and package for that day.
    val _sql: String = "DELETE FROM usage_day WHERE day = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, day)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column binds directly as a long, text or blob.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
