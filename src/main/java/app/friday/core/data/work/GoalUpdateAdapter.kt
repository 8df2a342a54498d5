/*
 * Rewrites an existing goals row from an entity. The UPDATE sets all twelve columns, bound in the
 * same order as the insert adapter, and a thirteenth placeholder picks the row by id. Only a row
 * whose id equals the entity's id is touched, and if none matches the statement changes nothing.
 */
package app.friday.core.data.work

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

public class GoalUpdateAdapter : EntityDeleteOrUpdateAdapter<GoalEntity>() {
  protected override fun createQuery(): String =
      "UPDATE `goals` SET `id` = ?,`title` = ?,`kind` = ?,`target` = ?,`unit` = ?,`starts_on` = ?,`deadline` = ?,`archived_at_ms` = ?,`created_at_ms` = ?,`updated_at_ms` = ?,`version` = ?,`colour` = ? WHERE `id` = ?"

  /**
   * Placeholder numbers run through the SET list left to right and then the WHERE clause, so
   * adding a column also shifts the index of the final id.
   */
  protected override fun bind(statement: SQLiteStatement, entity: GoalEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.kind)
    statement.bindLong(4, entity.target.toLong())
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
    // The WHERE key is the same id already bound to column 1, so this update cannot change a
    // goal's id.
    statement.bindText(13, entity.id)
  }
}
