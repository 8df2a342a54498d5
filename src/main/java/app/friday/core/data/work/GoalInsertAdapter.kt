/*
 * Writes a goal entity as one new row of the goals table. createQuery supplies an INSERT that
 * names twelve columns, and bind fills the twelve placeholders from the entity's fields in that
 * same order. The statement is prepared from createQuery and then handed to bind for each entity,
 * so the column list and the bind indices must change together.
 */
package app.friday.core.data.work

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

public class GoalInsertAdapter : EntityInsertAdapter<GoalEntity>() {
  /**
   * With no conflict clause, SQLite aborts the statement on any constraint violation, the same
   * result as INSERT OR ABORT.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `goals` (`id`,`title`,`kind`,`target`,`unit`,`starts_on`,`deadline`,`archived_at_ms`,`created_at_ms`,`updated_at_ms`,`version`,`colour`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: GoalEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.kind)
    statement.bindLong(4, entity.target.toLong())
    // Each nullable field is read into a local once and bound as SQL NULL when absent, so a goal
    // with no unit stores NULL in column 5, not empty text.
    val _tmpUnit: String? = entity.unit
    if (_tmpUnit == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpUnit)
    }
    val _tmpStartsOn: Long? = entity.startsOn
    if (_tmpStartsOn == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpStartsOn)
    }
    val _tmpDeadline: Long? = entity.deadline
    if (_tmpDeadline == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpDeadline)
    }
    val _tmpArchivedAtMs: Long? = entity.archivedAtMs
    if (_tmpArchivedAtMs == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpArchivedAtMs)
    }
    statement.bindLong(9, entity.createdAtMs)
    statement.bindLong(10, entity.updatedAtMs)
    statement.bindLong(11, entity.version.toLong())
    val _tmpColour: String? = entity.colour
    if (_tmpColour == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpColour)
    }
  }
}
