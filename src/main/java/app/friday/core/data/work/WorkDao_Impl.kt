package app.friday.core.data.work

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WorkDao_Impl(
  __db: RoomDatabase,
) : WorkDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfOutboxEntity: EntityInsertAdapter<OutboxEntity>

  private val __insertAdapterOfCompletionEntity: EntityInsertAdapter<CompletionEntity>

  private val __insertAdapterOfGoalProgressEntity: EntityInsertAdapter<GoalProgressEntity>

  private val __updateAdapterOfOutboxEntity: EntityDeleteOrUpdateAdapter<OutboxEntity>

  private val __upsertAdapterOfSyncStateEntity: EntityUpsertAdapter<SyncStateEntity>

  private val __upsertAdapterOfTaskEntity: EntityUpsertAdapter<TaskEntity>

  private val __upsertAdapterOfGoalEntity: EntityUpsertAdapter<GoalEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfOutboxEntity = OutboxInsertAdapter()
    this.__insertAdapterOfCompletionEntity = TaskCompletionInsertAdapter()
    this.__insertAdapterOfGoalProgressEntity = GoalProgressInsertAdapter()
    this.__updateAdapterOfOutboxEntity = OutboxUpdateAdapter()
    this.__upsertAdapterOfSyncStateEntity = EntityUpsertAdapter<SyncStateEntity>(SyncStateInsertAdapter(),
        SyncStateUpdateAdapter())
    this.__upsertAdapterOfTaskEntity = EntityUpsertAdapter<TaskEntity>(TaskInsertAdapter(),
        TaskUpdateAdapter())
    this.__upsertAdapterOfGoalEntity = EntityUpsertAdapter<GoalEntity>(GoalInsertAdapter(),
        GoalUpdateAdapter())
  }

  public override suspend fun insertOps(rows: List<OutboxEntity>): List<Long> = performSuspending(__db,
      false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfOutboxEntity.insertAndReturnIdsList(_connection, rows)
    _result
  }

  protected override suspend fun insertCompletions(rows: List<CompletionEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCompletionEntity.insert(_connection, rows)
  }

  protected override suspend fun insertProgress(rows: List<GoalProgressEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfGoalProgressEntity.insert(_connection, rows)
  }

  public override suspend fun updateOps(rows: List<OutboxEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __updateAdapterOfOutboxEntity.handleMultiple(_connection, rows)
  }

  public override suspend fun snapshot(): WorkRows = performInTransactionSuspending(__db) {
    super@WorkDao_Impl.snapshot()
  }

  public override suspend fun storePull(
    userId: Long,
    pull: PulledWork,
    nowMs: Long,
  ): Boolean = performInTransactionSuspending(__db) {
    super@WorkDao_Impl.storePull(userId, pull, nowMs)
  }

  public override suspend fun wipe(): Unit = performInTransactionSuspending(__db) {
    super@WorkDao_Impl.wipe()
  }

  public override suspend fun resetFor(userId: Long): Unit = performInTransactionSuspending(__db) {
    super@WorkDao_Impl.resetFor(userId)
  }

  public override suspend fun saveSyncState(state: SyncStateEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfSyncStateEntity.upsert(_connection, state)
  }

  protected override suspend fun upsertTasks(rows: List<TaskEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfTaskEntity.upsert(_connection, rows)
  }

  protected override suspend fun upsertGoals(rows: List<GoalEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfGoalEntity.upsert(_connection, rows)
  }

  protected override suspend fun tasks(): List<TaskEntity> {
    val _sql: String = "SELECT * FROM tasks"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueOn: Int = getColumnIndexOrThrow(_stmt, "due_on")
        val _columnIndexOfRepeat: Int = getColumnIndexOrThrow(_stmt, "repeat")
        val _columnIndexOfGoalId: Int = getColumnIndexOrThrow(_stmt, "goal_id")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfEstimateMin: Int = getColumnIndexOrThrow(_stmt, "estimate_min")
        val _columnIndexOfDoneAtMs: Int = getColumnIndexOrThrow(_stmt, "done_at_ms")
        val _columnIndexOfDeletedAtMs: Int = getColumnIndexOrThrow(_stmt, "deleted_at_ms")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_ms")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueOn: Long?
          if (_stmt.isNull(_columnIndexOfDueOn)) {
            _tmpDueOn = null
          } else {
            _tmpDueOn = _stmt.getLong(_columnIndexOfDueOn)
          }
          val _tmpRepeat: String?
          if (_stmt.isNull(_columnIndexOfRepeat)) {
            _tmpRepeat = null
          } else {
            _tmpRepeat = _stmt.getText(_columnIndexOfRepeat)
          }
          val _tmpGoalId: String?
          if (_stmt.isNull(_columnIndexOfGoalId)) {
            _tmpGoalId = null
          } else {
            _tmpGoalId = _stmt.getText(_columnIndexOfGoalId)
          }
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          val _tmpEstimateMin: Int?
          if (_stmt.isNull(_columnIndexOfEstimateMin)) {
            _tmpEstimateMin = null
          } else {
            _tmpEstimateMin = _stmt.getLong(_columnIndexOfEstimateMin).toInt()
          }
          val _tmpDoneAtMs: Long?
          if (_stmt.isNull(_columnIndexOfDoneAtMs)) {
            _tmpDoneAtMs = null
          } else {
            _tmpDoneAtMs = _stmt.getLong(_columnIndexOfDoneAtMs)
          }
          val _tmpDeletedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAtMs)) {
            _tmpDeletedAtMs = null
          } else {
            _tmpDeletedAtMs = _stmt.getLong(_columnIndexOfDeletedAtMs)
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          _item = TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueOn,_tmpRepeat,_tmpGoalId,_tmpCount,_tmpEstimateMin,_tmpDoneAtMs,_tmpDeletedAtMs,_tmpCreatedAtMs,_tmpUpdatedAtMs,_tmpVersion)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun goals(): List<GoalEntity> {
    val _sql: String = "SELECT * FROM goals"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfStartsOn: Int = getColumnIndexOrThrow(_stmt, "starts_on")
        val _columnIndexOfDeadline: Int = getColumnIndexOrThrow(_stmt, "deadline")
        val _columnIndexOfArchivedAtMs: Int = getColumnIndexOrThrow(_stmt, "archived_at_ms")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updated_at_ms")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfColour: Int = getColumnIndexOrThrow(_stmt, "colour")
        val _result: MutableList<GoalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: GoalEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpTarget: Int
          _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
          val _tmpUnit: String?
          if (_stmt.isNull(_columnIndexOfUnit)) {
            _tmpUnit = null
          } else {
            _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          }
          val _tmpStartsOn: Long?
          if (_stmt.isNull(_columnIndexOfStartsOn)) {
            _tmpStartsOn = null
          } else {
            _tmpStartsOn = _stmt.getLong(_columnIndexOfStartsOn)
          }
          val _tmpDeadline: Long?
          if (_stmt.isNull(_columnIndexOfDeadline)) {
            _tmpDeadline = null
          } else {
            _tmpDeadline = _stmt.getLong(_columnIndexOfDeadline)
          }
          val _tmpArchivedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAtMs)) {
            _tmpArchivedAtMs = null
          } else {
            _tmpArchivedAtMs = _stmt.getLong(_columnIndexOfArchivedAtMs)
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpColour: String?
          if (_stmt.isNull(_columnIndexOfColour)) {
            _tmpColour = null
          } else {
            _tmpColour = _stmt.getText(_columnIndexOfColour)
          }
          _item = GoalEntity(_tmpId,_tmpTitle,_tmpKind,_tmpTarget,_tmpUnit,_tmpStartsOn,_tmpDeadline,_tmpArchivedAtMs,_tmpCreatedAtMs,_tmpUpdatedAtMs,_tmpVersion,_tmpColour)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun completions(): List<CompletionEntity> {
    val _sql: String = "SELECT * FROM task_completions"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "task_id")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfCount: Int = getColumnIndexOrThrow(_stmt, "count")
        val _columnIndexOfTickedAtMs: Int = getColumnIndexOrThrow(_stmt, "ticked_at_ms")
        val _result: MutableList<CompletionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CompletionEntity
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpOnDate: Long
          _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          val _tmpCount: Int
          _tmpCount = _stmt.getLong(_columnIndexOfCount).toInt()
          val _tmpTickedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickedAtMs)) {
            _tmpTickedAtMs = null
          } else {
            _tmpTickedAtMs = _stmt.getLong(_columnIndexOfTickedAtMs)
          }
          _item = CompletionEntity(_tmpTaskId,_tmpOnDate,_tmpCount,_tmpTickedAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun progress(): List<GoalProgressEntity> {
    val _sql: String = "SELECT * FROM goal_progress"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfGoalId: Int = getColumnIndexOrThrow(_stmt, "goal_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfDone: Int = getColumnIndexOrThrow(_stmt, "done")
        val _columnIndexOfTarget: Int = getColumnIndexOrThrow(_stmt, "target")
        val _columnIndexOfStreak: Int = getColumnIndexOrThrow(_stmt, "streak")
        val _columnIndexOfExpected: Int = getColumnIndexOrThrow(_stmt, "expected")
        val _columnIndexOfBehind: Int = getColumnIndexOrThrow(_stmt, "behind")
        val _columnIndexOfPace: Int = getColumnIndexOrThrow(_stmt, "pace")
        val _columnIndexOfTasksJson: Int = getColumnIndexOrThrow(_stmt, "tasks_json")
        val _result: MutableList<GoalProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: GoalProgressEntity
          val _tmpGoalId: String
          _tmpGoalId = _stmt.getText(_columnIndexOfGoalId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpDone: Int
          _tmpDone = _stmt.getLong(_columnIndexOfDone).toInt()
          val _tmpTarget: Int
          _tmpTarget = _stmt.getLong(_columnIndexOfTarget).toInt()
          val _tmpStreak: Int
          _tmpStreak = _stmt.getLong(_columnIndexOfStreak).toInt()
          val _tmpExpected: Double?
          if (_stmt.isNull(_columnIndexOfExpected)) {
            _tmpExpected = null
          } else {
            _tmpExpected = _stmt.getDouble(_columnIndexOfExpected)
          }
          val _tmpBehind: Int?
          if (_stmt.isNull(_columnIndexOfBehind)) {
            _tmpBehind = null
          } else {
            _tmpBehind = _stmt.getLong(_columnIndexOfBehind).toInt()
          }
          val _tmpPace: String?
          if (_stmt.isNull(_columnIndexOfPace)) {
            _tmpPace = null
          } else {
            _tmpPace = _stmt.getText(_columnIndexOfPace)
          }
          val _tmpTasksJson: String?
          if (_stmt.isNull(_columnIndexOfTasksJson)) {
            _tmpTasksJson = null
          } else {
            _tmpTasksJson = _stmt.getText(_columnIndexOfTasksJson)
          }
          _item = GoalProgressEntity(_tmpGoalId,_tmpKind,_tmpDone,_tmpTarget,_tmpStreak,_tmpExpected,_tmpBehind,_tmpPace,_tmpTasksJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun outbox(): List<OutboxEntity> {
    val _sql: String = "SELECT * FROM outbox WHERE kind IN ('command', 'undo') ORDER BY seq"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: MutableList<OutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _item = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun syncState(): SyncStateEntity? {
    val _sql: String = "SELECT * FROM sync_state WHERE id = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfCursor: Int = getColumnIndexOrThrow(_stmt, "cursor")
        val _columnIndexOfLoadedAtMs: Int = getColumnIndexOrThrow(_stmt, "loaded_at_ms")
        val _columnIndexOfPulledAtMs: Int = getColumnIndexOrThrow(_stmt, "pulled_at_ms")
        val _columnIndexOfRunStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "run_started_at_ms")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "last_error")
        val _result: SyncStateEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpUserId: Long
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
          val _tmpCursor: Long?
          if (_stmt.isNull(_columnIndexOfCursor)) {
            _tmpCursor = null
          } else {
            _tmpCursor = _stmt.getLong(_columnIndexOfCursor)
          }
          val _tmpLoadedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfLoadedAtMs)) {
            _tmpLoadedAtMs = null
          } else {
            _tmpLoadedAtMs = _stmt.getLong(_columnIndexOfLoadedAtMs)
          }
          val _tmpPulledAtMs: Long?
          if (_stmt.isNull(_columnIndexOfPulledAtMs)) {
            _tmpPulledAtMs = null
          } else {
            _tmpPulledAtMs = _stmt.getLong(_columnIndexOfPulledAtMs)
          }
          val _tmpRunStartedAtMs: Long?
          if (_stmt.isNull(_columnIndexOfRunStartedAtMs)) {
            _tmpRunStartedAtMs = null
          } else {
            _tmpRunStartedAtMs = _stmt.getLong(_columnIndexOfRunStartedAtMs)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _result = SyncStateEntity(_tmpId,_tmpUserId,_tmpCursor,_tmpLoadedAtMs,_tmpPulledAtMs,_tmpRunStartedAtMs,_tmpLastError)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun op(opId: String): OutboxEntity? {
    val _sql: String = "SELECT * FROM outbox WHERE op_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, opId)
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: OutboxEntity?
        if (_stmt.step()) {
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _result = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pending(limit: Int): List<OutboxEntity> {
    val _sql: String =
        "SELECT * FROM outbox WHERE state = 'pending' AND kind IN ('command', 'undo') ORDER BY seq LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: MutableList<OutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _item = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingEvents(limit: Int): List<OutboxEntity> {
    val _sql: String =
        "SELECT * FROM outbox WHERE state = 'pending' AND kind = 'event' ORDER BY seq LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: MutableList<OutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _item = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingFocus(limit: Int): List<OutboxEntity> {
    val _sql: String =
        "SELECT * FROM outbox WHERE state = 'pending' AND kind = 'focus' ORDER BY seq LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: MutableList<OutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _item = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun focusOp(sessionId: String): OutboxEntity? {
    val _sql: String = "SELECT * FROM outbox WHERE kind = 'focus' AND entity_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, sessionId)
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: OutboxEntity?
        if (_stmt.step()) {
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _result = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun refused(): Flow<List<OutboxEntity>> {
    val _sql: String =
        "SELECT * FROM outbox WHERE state = 'refused' AND kind IN ('command', 'undo') ORDER BY seq"
    return createFlow(__db, false, arrayOf("outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: MutableList<OutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _item = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun acked(): List<OutboxEntity> {
    val _sql: String = "SELECT * FROM outbox WHERE state = 'acked' ORDER BY seq"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "op_id")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfBeforeJson: Int = getColumnIndexOrThrow(_stmt, "before_json")
        val _columnIndexOfOnDate: Int = getColumnIndexOrThrow(_stmt, "on_date")
        val _columnIndexOfTickAtMs: Int = getColumnIndexOrThrow(_stmt, "tick_at_ms")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "change_id")
        val _columnIndexOfUndoChangeId: Int = getColumnIndexOrThrow(_stmt, "undo_change_id")
        val _columnIndexOfUndoesOpId: Int = getColumnIndexOrThrow(_stmt, "undoes_op_id")
        val _columnIndexOfUndoRequested: Int = getColumnIndexOrThrow(_stmt, "undo_requested")
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "created_at_ms")
        val _columnIndexOfSentAtMs: Int = getColumnIndexOrThrow(_stmt, "sent_at_ms")
        val _result: MutableList<OutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEntityId: String?
          if (_stmt.isNull(_columnIndexOfEntityId)) {
            _tmpEntityId = null
          } else {
            _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          }
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpBeforeJson: String?
          if (_stmt.isNull(_columnIndexOfBeforeJson)) {
            _tmpBeforeJson = null
          } else {
            _tmpBeforeJson = _stmt.getText(_columnIndexOfBeforeJson)
          }
          val _tmpOnDate: Long?
          if (_stmt.isNull(_columnIndexOfOnDate)) {
            _tmpOnDate = null
          } else {
            _tmpOnDate = _stmt.getLong(_columnIndexOfOnDate)
          }
          val _tmpTickAtMs: Long?
          if (_stmt.isNull(_columnIndexOfTickAtMs)) {
            _tmpTickAtMs = null
          } else {
            _tmpTickAtMs = _stmt.getLong(_columnIndexOfTickAtMs)
          }
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpUndoChangeId: Long?
          if (_stmt.isNull(_columnIndexOfUndoChangeId)) {
            _tmpUndoChangeId = null
          } else {
            _tmpUndoChangeId = _stmt.getLong(_columnIndexOfUndoChangeId)
          }
          val _tmpUndoesOpId: String?
          if (_stmt.isNull(_columnIndexOfUndoesOpId)) {
            _tmpUndoesOpId = null
          } else {
            _tmpUndoesOpId = _stmt.getText(_columnIndexOfUndoesOpId)
          }
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfUndoRequested).toInt()
          val _tmpUndoRequested: Boolean
          _tmpUndoRequested = _tmp != 0
          val _tmpCode: String?
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode)
          }
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpSentAtMs: Long?
          if (_stmt.isNull(_columnIndexOfSentAtMs)) {
            _tmpSentAtMs = null
          } else {
            _tmpSentAtMs = _stmt.getLong(_columnIndexOfSentAtMs)
          }
          _item = OutboxEntity(_tmpSeq,_tmpOpId,_tmpKind,_tmpType,_tmpEntityId,_tmpBody,_tmpBeforeJson,_tmpOnDate,_tmpTickAtMs,_tmpState,_tmpChangeId,_tmpUndoChangeId,_tmpUndoesOpId,_tmpUndoRequested,_tmpCode,_tmpAttempts,_tmpCreatedAtMs,_tmpSentAtMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePending(opId: String): Int {
    val _sql: String = "DELETE FROM outbox WHERE op_id = ? AND state = 'pending'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, opId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOps(seqs: List<Long>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM outbox WHERE seq IN (")
    val _inputSize: Int = seqs.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        for (_item: Long in seqs) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun resetSending(): Unit {
    val _sql: String = "UPDATE outbox SET state = 'pending' WHERE state = 'sending'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markSending(seqs: List<Long>, runAt: Long): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE outbox SET state = 'sending', sent_at_ms = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE seq IN (")
    val _inputSize: Int = seqs.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, runAt)
        _argIndex = 2
        for (_item: Long in seqs) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markPending(seqs: List<Long>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE outbox SET state = 'pending' WHERE seq IN (")
    val _inputSize: Int = seqs.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        for (_item: Long in seqs) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun dismissRun(runAt: Long?): Unit {
    // "IS ?" so that a null runAt matches rows whose sent_at_ms is NULL
    val _sql: String =
        "DELETE FROM outbox WHERE state = 'refused' AND kind IN ('command', 'undo') AND sent_at_ms IS ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        if (runAt == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, runAt)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setRunStarted(at: Long): Unit {
    val _sql: String = "UPDATE sync_state SET run_started_at_ms = ? WHERE id = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, at)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setLastError(code: String?): Unit {
    val _sql: String = "UPDATE sync_state SET last_error = ? WHERE id = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        if (code == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, code)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun setCount(
    taskId: String,
    onDate: Long,
    count: Int,
  ): Unit {
    val _sql: String =
        "INSERT INTO task_completions (task_id, on_date, count, ticked_at_ms) VALUES (?, ?, ?, NULL) ON CONFLICT(task_id, on_date) DO UPDATE SET count = excluded.count"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, onDate)
        _argIndex = 3
        _stmt.bindLong(_argIndex, count.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun deleteCompletion(taskId: String, onDate: Long): Unit {
    val _sql: String = "DELETE FROM task_completions WHERE task_id = ? AND on_date = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, onDate)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun foldTick(
    taskId: String,
    onDate: Long,
    at: Long,
  ): Unit {
    val _sql: String =
        "UPDATE task_completions SET ticked_at_ms = MAX(COALESCE(ticked_at_ms, 0), ?) WHERE task_id = ? AND on_date = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, onDate)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun markLanded(seqs: List<Long>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE outbox SET state = 'landed' WHERE seq IN (")
    val _inputSize: Int = seqs.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        for (_item: Long in seqs) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun pruneLanded(before: Long): Unit {
    val _sql: String = "DELETE FROM outbox WHERE state = 'landed' AND created_at_ms < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, before)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun pruneTombstones(before: Long): Unit {
    val _sql: String = "DELETE FROM tasks WHERE deleted_at_ms IS NOT NULL AND deleted_at_ms < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, before)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun pruneTicks(before: Long): Unit {
    val _sql: String = "UPDATE task_completions SET ticked_at_ms = NULL WHERE ticked_at_ms < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, before)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun clearTasks(): Unit {
    val _sql: String = "DELETE FROM tasks"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun clearGoals(): Unit {
    val _sql: String = "DELETE FROM goals"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun clearCompletions(): Unit {
    val _sql: String = "DELETE FROM task_completions"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun clearProgress(): Unit {
    val _sql: String = "DELETE FROM goal_progress"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun clearOutbox(): Unit {
    val _sql: String = "DELETE FROM outbox"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  protected override suspend fun clearSyncState(): Unit {
    val _sql: String = "DELETE FROM sync_state"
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
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
