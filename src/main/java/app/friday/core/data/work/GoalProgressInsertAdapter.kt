/*
 * Writes a goal's progress figures as one new goal_progress row, binding nine entity fields to the
 * nine placeholders in column order. INSERT OR ABORT makes a constraint violation fail the
 * statement rather than replace an existing row.
 */
package app.friday.core.data.work

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class GoalProgressInsertAdapter : EntityInsertAdapter<GoalProgressEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `goal_progress` (`goal_id`,`kind`,`done`,`target`,`streak`,`expected`,`behind`,`pace`,`tasks_json`) VALUES (?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: GoalProgressEntity) {
    statement.bindText(1, entity.goalId)
    statement.bindText(2, entity.kind)
    statement.bindLong(3, entity.done.toLong())
    statement.bindLong(4, entity.target.toLong())
    statement.bindLong(5, entity.streak.toLong())
    // expected is bound as a floating-point value or NULL. behind is an optional integer widened
    // to Long, so a behind of 3 binds 3 and a missing one binds NULL.
    val _tmpExpected: Double? = entity.expected
    if (_tmpExpected == null) {
      statement.bindNull(6)
    } else {
      statement.bindDouble(6, _tmpExpected)
    }
    val _tmpBehind: Int? = entity.behind
    if (_tmpBehind == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpBehind.toLong())
    }
    val _tmpPace: String? = entity.pace
    if (_tmpPace == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpPace)
    }
    val _tmpTasksJson: String? = entity.tasksJson
    if (_tmpTasksJson == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpTasksJson)
    }
  }
}
