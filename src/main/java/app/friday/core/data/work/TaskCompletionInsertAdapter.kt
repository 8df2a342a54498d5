/*
 * Records one task_completions entry (a task id, an on_date value, a count and an optional tick
 * time) through an INSERT OR ABORT that fails on any constraint violation.
 */
package app.friday.core.data.work

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class TaskCompletionInsertAdapter : EntityInsertAdapter<CompletionEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `task_completions` (`task_id`,`on_date`,`count`,`ticked_at_ms`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CompletionEntity) {
    statement.bindText(1, entity.taskId)
    statement.bindLong(2, entity.onDate)
    statement.bindLong(3, entity.count.toLong())
    val _tmpTickedAtMs: Long? = entity.tickedAtMs
    if (_tmpTickedAtMs == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpTickedAtMs)
    }
  }
}
