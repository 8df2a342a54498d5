/*
 * Runs each PlanDao call on a RoomDatabase connection through performSuspending, which prepares a
 * statement, binds arguments, steps it and closes it in finally. Two adapters built in init handle
 * the entity writes. Skip rows use an INSERT OR IGNORE adapter. Day rows use an upsert adapter
 * that pairs a plain INSERT with an UPDATE keyed on day. Reads look up columns by name, turn
 * stored 0/1 integers back into booleans, and turn SQL NULL into Kotlin null.
 */
package app.friday.core.data.plan

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE")
public class PlanDao_Impl(
  __db: RoomDatabase,
) : PlanDao {
  /**
   * The database whose connection every method borrows through performSuspending.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfPlanSkipEntity: EntityInsertAdapter<PlanSkipEntity>

  /**
   * Used by saveDay. EntityUpsertAdapter first tries the insert adapter, and when the insert hits
   * a unique-constraint conflict on day, it runs the update adapter instead.
   */
  private val __upsertAdapterOfPlanDayEntity: EntityUpsertAdapter<PlanDayEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPlanSkipEntity = object : EntityInsertAdapter<PlanSkipEntity>() {
      // The column order fixes bind indexes 1 to 6 below. With OR IGNORE, a row that conflicts
      // with an existing one is dropped without error.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `plan_skip` (`client_id`,`user_id`,`day`,`reason`,`counts`,`created_at_ms`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlanSkipEntity) {
        statement.bindText(1, entity.clientId)
        statement.bindLong(2, entity.userId)
        statement.bindText(3, entity.day)
        statement.bindText(4, entity.reason)
        // counts is stored as an integer: true is written as 1 and false as 0.
        val _tmp: Int = if (entity.counts) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.createdAtMs)
      }
    }
    this.__upsertAdapterOfPlanDayEntity = EntityUpsertAdapter<PlanDayEntity>(object : EntityInsertAdapter<PlanDayEntity>() {
      // There is no conflict clause here, so inserting a day that already exists fails, and the
      // upsert adapter then falls back to the UPDATE below.
      protected override fun createQuery(): String = "INSERT INTO `plan_day` (`day`,`first_unlock_ms`,`server_gate`,`local_skipped`,`draft_asked`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlanDayEntity) {
        statement.bindText(1, entity.day)
        val _tmpFirstUnlockMs: Long? = entity.firstUnlockMs
        // A nullable column needs an explicit bindNull. A null firstUnlockMs becomes SQL NULL, and
        // day() reads it back as null.
        if (_tmpFirstUnlockMs == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpFirstUnlockMs)
        }
        val _tmpServerGate: String? = entity.serverGate
        if (_tmpServerGate == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpServerGate)
        }
        val _tmp: Int = if (entity.localSkipped) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Int = if (entity.draftAsked) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<PlanDayEntity>() {
      // The five SET values plus the WHERE key make six parameters. The existing row with the same
      // day is overwritten in place.
      protected override fun createQuery(): String = "UPDATE `plan_day` SET `day` = ?,`first_unlock_ms` = ?,`server_gate` = ?,`local_skipped` = ?,`draft_asked` = ? WHERE `day` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PlanDayEntity) {
        statement.bindText(1, entity.day)
        val _tmpFirstUnlockMs: Long? = entity.firstUnlockMs
        if (_tmpFirstUnlockMs == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpFirstUnlockMs)
        }
        val _tmpServerGate: String? = entity.serverGate
        if (_tmpServerGate == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpServerGate)
        }
        val _tmp: Int = if (entity.localSkipped) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Int = if (entity.draftAsked) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        // Parameter 6 is the WHERE key. It holds the same value as parameter 1, so the day column
        // itself never changes.
        statement.bindText(6, entity.day)
      }
    })
  }

  /**
   * Writes pass false then true to performSuspending, so they run as non-read-only work inside a
   * transaction; reads pass true then false.
   */
  public override suspend fun addSkip(row: PlanSkipEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfPlanSkipEntity.insert(_connection, row)
  }

  public override suspend fun saveDay(row: PlanDayEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfPlanDayEntity.upsert(_connection, row)
  }

  /**
   * Returns the row whose primary key equals day, or null when none matches. Since day is the key,
   * step() is called at most once.
   */
  public override suspend fun day(day: String): PlanDayEntity? {
    val _sql: String = "SELECT * FROM plan_day WHERE day = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, day)
        // Indexes are resolved by column name instead of being assumed from SELECT *, and a
        // missing column throws.
        val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
        val _columnIndexOfFirstUnlockMs: Int = getColumnIndexOrThrow(_stmt, "first_unlock_ms")
        val _columnIndexOfServerGate: Int = getColumnIndexOrThrow(_stmt, "server_gate")
        val _columnIndexOfLocalSkipped: Int = getColumnIndexOrThrow(_stmt, "local_skipped")
        val _columnIndexOfDraftAsked: Int = getColumnIndexOrThrow(_stmt, "draft_asked")
        val _result: PlanDayEntity?
        if (_stmt.step()) {
          val _tmpDay: String
          _tmpDay = _stmt.getText(_columnIndexOfDay)
          val _tmpFirstUnlockMs: Long?
          if (_stmt.isNull(_columnIndexOfFirstUnlockMs)) {
            _tmpFirstUnlockMs = null
          } else {
            _tmpFirstUnlockMs = _stmt.getLong(_columnIndexOfFirstUnlockMs)
          }
          val _tmpServerGate: String?
          if (_stmt.isNull(_columnIndexOfServerGate)) {
            _tmpServerGate = null
          } else {
            _tmpServerGate = _stmt.getText(_columnIndexOfServerGate)
          }
          val _tmpLocalSkipped: Boolean
          val _tmp: Int
          // Any nonzero stored value reads as true: 1 gives true and 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfLocalSkipped).toInt()
          _tmpLocalSkipped = _tmp != 0
          val _tmpDraftAsked: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDraftAsked).toInt()
          _tmpDraftAsked = _tmp_1 != 0
          _result = PlanDayEntity(day = _tmpDay, firstUnlockMs = _tmpFirstUnlockMs, serverGate =
              _tmpServerGate, localSkipped = _tmpLocalSkipped, draftAsked = _tmpDraftAsked)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Collects every plan_skip row in created_at_ms order. An empty table gives an empty list, not
   * null.
   */
  public override suspend fun skips(): List<PlanSkipEntity> {
    val _sql: String = "SELECT * FROM plan_skip ORDER BY created_at_ms"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "client_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfDay: Int = getColumnIndexOrThrow(_stmt, "day")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfCounts: Int = getColumnIndexOrThrow(_stmt, "counts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _result: MutableList<PlanSkipEntity> = mutableListOf()
        // step() returns false after the last row, which ends the loop.
        while (_stmt.step()) {
          val _item: PlanSkipEntity
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpDay: String
          _tmpDay = _stmt.getText(_columnIndexOfDay)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpCounts: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfCounts).toInt()
          _tmpCounts = _tmp != 0
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          _item = PlanSkipEntity(clientId = _tmpClientId, userId = _tmpUserId, day = _tmpDay, reason
              = _tmpReason, counts = _tmpCounts, createdAtMs = _tmpCreatedAtMs)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Compares as text, not as numbers. For example, with before "10", day "9" is kept because "9"
   * sorts after "10", while "09" is deleted.
   */
  public override suspend fun pruneDays(before: String): Unit {
    val _sql: String = "DELETE FROM plan_day WHERE day < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, before)
        // One step() runs the DELETE, and there are no result rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row whose client_id matches. An unknown id deletes nothing and raises no error.
   */
  public override suspend fun dropSkip(clientId: String): Unit {
    val _sql: String = "DELETE FROM plan_skip WHERE client_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, clientId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every plan_skip row and leaves plan_day untouched.
   */
  public override suspend fun clearSkips(): Unit {
    val _sql: String = "DELETE FROM plan_skip"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every plan_day row and leaves plan_skip untouched.
   */
  public override suspend fun clearDays(): Unit {
    val _sql: String = "DELETE FROM plan_day"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to a String, Long, nullable Long or
     * String, or Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
