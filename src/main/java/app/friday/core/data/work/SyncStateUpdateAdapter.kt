/*
 * Rewrites a sync_state row in place. All seven columns are set from the entity in the insert
 * adapter's order, and an eighth placeholder selects the row whose id equals the entity's id. With
 * no match, nothing changes.
 */
package app.friday.core.data.work

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class SyncStateUpdateAdapter : EntityDeleteOrUpdateAdapter<SyncStateEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `sync_state` SET `id` = ?,`user_id` = ?,`cursor` = ?,`loaded_at_ms` = ?,`pulled_at_ms` = ?,`run_started_at_ms` = ?,`last_error` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: SyncStateEntity) {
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
    // Passing null for runStartedAtMs or lastError writes NULL over whatever the row held, because
    // every column is rewritten on each update.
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
    // The WHERE id is the same value bound to column 1, so the id itself never changes: an entity
    // with id 1 updates only row 1.
    statement.bindLong(8, entity.id.toLong())
  }
}
