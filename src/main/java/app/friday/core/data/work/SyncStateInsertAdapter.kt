/*
 * Writes one sync_state row from an entity, binding seven fields to a plain INSERT in column
 * order. Without a conflict clause, SQLite aborts on a constraint violation, so the insert fails
 * rather than replacing a row.
 */
package app.friday.core.data.work

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class SyncStateInsertAdapter : EntityInsertAdapter<SyncStateEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `sync_state` (`id`,`user_id`,`cursor`,`loaded_at_ms`,`pulled_at_ms`,`run_started_at_ms`,`last_error`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SyncStateEntity) {
    // id is widened to Long, and userId is always bound. The cursor, the three timestamps and
    // lastError each bind NULL when unset, so a fresh state with no pull yet stores NULL in
    // pulled_at_ms.
    statement.bindLong(1, entity.id.toLong())
    statement.bindLong(2, entity.userId)
    val _tmpCursor: Long? = entity.cursor
    if (_tmpCursor == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpCursor)
    }
    val _tmpLoadedAtMs: Long? = entity.loadedAtMs
    if (_tmpLoadedAtMs == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpLoadedAtMs)
    }
    val _tmpPulledAtMs: Long? = entity.pulledAtMs
    if (_tmpPulledAtMs == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpPulledAtMs)
    }
    val _tmpRunStartedAtMs: Long? = entity.runStartedAtMs
    if (_tmpRunStartedAtMs == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpRunStartedAtMs)
    }
    val _tmpLastError: String? = entity.lastError
    if (_tmpLastError == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpLastError)
    }
  }
}
