/*
 * Rewrites an existing outbox row in place. The UPDATE OR ABORT sets all eighteen columns from the
 * entity, and a nineteenth placeholder selects the row whose seq matches the entity's seq. A
 * constraint violation aborts the statement and leaves the row unchanged, and a seq that matches
 * no row updates nothing. Field order and null handling mirror the insert adapter.
 */
package app.friday.core.data.work

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class OutboxUpdateAdapter : EntityDeleteOrUpdateAdapter<OutboxEntity>() {
  /**
   * Unlike the insert, seq is bound here without nullif. An entity with seq 0 therefore binds 0 in
   * both SET and WHERE and matches only a row whose seq really is 0.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `outbox` SET `seq` = ?,`op_id` = ?,`kind` = ?,`type` = ?,`entity_id` = ?,`body` = ?,`before_json` = ?,`on_date` = ?,`tick_at_ms` = ?,`state` = ?,`change_id` = ?,`undo_change_id` = ?,`undoes_op_id` = ?,`undo_requested` = ?,`code` = ?,`attempts` = ?,`created_at_ms` = ?,`sent_at_ms` = ? WHERE `seq` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: OutboxEntity) {
    statement.bindLong(1, entity.seq)
    statement.bindText(2, entity.opId)
    statement.bindText(3, entity.kind)
    statement.bindText(4, entity.type)
    val _tmpEntityId: String? = entity.entityId
    if (_tmpEntityId == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpEntityId)
    }
    statement.bindText(6, entity.body)
    val _tmpBeforeJson: String? = entity.beforeJson
    if (_tmpBeforeJson == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpBeforeJson)
    }
    val _tmpOnDate: Long? = entity.onDate
    if (_tmpOnDate == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpOnDate)
    }
    val _tmpTickAtMs: Long? = entity.tickAtMs
    if (_tmpTickAtMs == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpTickAtMs)
    }
    // state is always bound as text, while the change ids and undoes_op_id become NULL when unset,
    // so clearing one on the entity clears the stored column.
    statement.bindText(10, entity.state)
    val _tmpChangeId: Long? = entity.changeId
    if (_tmpChangeId == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpChangeId)
    }
    val _tmpUndoChangeId: Long? = entity.undoChangeId
    if (_tmpUndoChangeId == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpUndoChangeId)
    }
    val _tmpUndoesOpId: String? = entity.undoesOpId
    if (_tmpUndoesOpId == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpUndoesOpId)
    }
    // undoRequested becomes 1 or 0, the same encoding the insert uses.
    statement.bindLong(14, if (entity.undoRequested) 1L else 0L)
    val _tmpCode: String? = entity.code
    if (_tmpCode == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpCode)
    }
    statement.bindLong(16, entity.attempts.toLong())
    statement.bindLong(17, entity.createdAtMs)
    val _tmpSentAtMs: Long? = entity.sentAtMs
    if (_tmpSentAtMs == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpSentAtMs)
    }
    // The WHERE key repeats the seq bound to column 1, so this update keeps the row's seq
    // unchanged.
    statement.bindLong(19, entity.seq)
  }
}
