/*
 * Writes a task entity as one new tasks row. createQuery lists thirteen columns and bind fills
 * them from the entity in that order. A plain INSERT keeps SQLite's default abort behaviour, so a
 * constraint violation fails instead of overwriting. The update adapter binds the same thirteen
 * fields in the same order.
 */
package app.friday.core.data.work

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class TaskInsertAdapter : EntityInsertAdapter<TaskEntity>() {
  protected override fun createQuery(): String =
      "INSERT INTO `tasks` (`id`,`title`,`notes`,`due_on`,`repeat`,`goal_id`,`count`,`estimate_min`,`done_at_ms`,`deleted_at_ms`,`created_at_ms`,`updated_at_ms`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.title)
    // Each optional field is read once into a local and bound as NULL when absent. A task with no
    // goal leaves goal_id NULL rather than storing empty text.
    val _tmpNotes: String? = entity.notes
    if (_tmpNotes == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpNotes)
    }
    val _tmpDueOn: Long? = entity.dueOn
    if (_tmpDueOn == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpDueOn)
    }
    val _tmpRepeat: String? = entity.repeat
    if (_tmpRepeat == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpRepeat)
    }
    val _tmpGoalId: String? = entity.goalId
    if (_tmpGoalId == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpGoalId)
    }
    statement.bindLong(7, entity.count.toLong())
    // estimateMin is an optional Int widened to Long, so 25 binds 25 and null binds NULL. count,
    // the creation and update times and version are always bound.
    val _tmpEstimateMin: Int? = entity.estimateMin
    if (_tmpEstimateMin == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpEstimateMin.toLong())
    }
    val _tmpDoneAtMs: Long? = entity.doneAtMs
    if (_tmpDoneAtMs == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpDoneAtMs)
    }
    val _tmpDeletedAtMs: Long? = entity.deletedAtMs
    if (_tmpDeletedAtMs == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpDeletedAtMs)
    }
    statement.bindLong(11, entity.createdAtMs)
    statement.bindLong(12, entity.updatedAtMs)
    statement.bindLong(13, entity.version.toLong())
  }
}
