package app.friday.core.data.work

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Whether the change numbered [seq] covers this entry: undo entries are matched by their
 * undo change id, all others by their change id.
 */
fun OutboxEntity.landedBy(seq: Long): Boolean {
  val replyingTo = if (kind == "undo") undoChangeId else changeId
  // With no id yet the entry is never landed. For example, change id 12 is landed by seq 12 or
  // later, but not by 11.
  return replyingTo != null && replyingTo <= seq
}

/**
 * Local work store + sync bookkeeping. A pull's local rows and its sync cursor
 * move together in one transaction (see [storePull]).
 */
@Dao
abstract class WorkDao {
    @Query("SELECT * FROM task_rows") protected abstract suspend fun tasks(): List<TaskEntity>
    @Query("SELECT * FROM goal_rows") protected abstract suspend fun goals(): List<GoalEntity>
    @Query("SELECT * FROM completion_rows") protected abstract suspend fun completions(): List<CompletionEntity>
    @Query("SELECT * FROM goal_progress_rows") protected abstract suspend fun progress(): List<GoalProgressEntity>
    @Query("SELECT * FROM outbox_rows WHERE acked = 0 AND conflict = 0 ORDER BY samplingTier ASC, seq ASC LIMIT :limit")
    abstract suspend fun pending(limit: Int): List<OutboxEntity>

    /** Un-acked, unrefused sampling events (`e_` ops), lowest tier first. */
    @Query("SELECT * FROM outbox_rows WHERE samplingTier > 0 AND acked = 0 AND conflict = 0 AND deviceOpId LIKE 'e_%' ORDER BY samplingTier ASC, seq ASC LIMIT :limit")
    abstract suspend fun pendingEvents(limit: Int): List<OutboxEntity>

    /** Un-acked, unrefused focus lifecycle ops (`f_` ops), oldest first. */
    @Query("SELECT * FROM outbox_rows WHERE acked = 0 AND conflict = 0 AND deviceOpId LIKE 'f_%' ORDER BY seq ASC LIMIT :limit")
    abstract suspend fun pendingFocus(limit: Int): List<OutboxEntity>

    @Query("SELECT * FROM outbox_rows WHERE deviceOpId = :opId LIMIT 1")
    abstract suspend fun op(opId: String): OutboxEntity?
    @Query("SELECT * FROM sync_state WHERE id = 0") abstract suspend fun syncState(): SyncStateEntity?

    @Insert abstract suspend fun insertOps(rows: List<OutboxEntity>): List<Long>

    /** Status transitions: 'pending' resets rows to the start after a transport
     *  failure, 'sending' stamps the send-attempt run. */
    @Query("UPDATE outbox_rows SET acked = 0, conflict = 0, status = 'pending', runAt = 0, lastErrorCode = '', sendAttempts = sendAttempts + 1 WHERE seq IN (:seqs)")
    abstract suspend fun markPending(seqs: List<Long>)
    /**
     * This also clears acked and conflict, so a refused row that is sent again counts as
     * unrefused.
     */
    @Query("UPDATE outbox_rows SET acked = 0, conflict = 0, status = 'sending', runAt = :runAt WHERE seq IN (:seqs)")
    abstract suspend fun markSending(seqs: List<Long>, runAt: Long)
    /**
     * sendAttempts, runAt and lastErrorCode are left as they are, unlike markPending.
     */
    @Query("UPDATE outbox_rows SET status = 'pending' WHERE status = 'sending'")
    abstract suspend fun resetSending()
    @Query("DELETE FROM outbox_rows WHERE seq IN (:seqs)") abstract suspend fun deleteOps(seqs: List<Long>)
    @Update abstract suspend fun updateOps(rows: List<OutboxEntity>)

    @Query("UPDATE sync_state SET runStartedAtMs = :at WHERE id = 0")
    abstract suspend fun setRunStarted(at: Long)

    /** Clearing completions keeps the rows that carry a local tick. */
    @Query("DELETE FROM task_rows") protected abstract suspend fun clearTasks()
    @Query("DELETE FROM goal_rows") protected abstract suspend fun clearGoals()
    @Query("DELETE FROM completion_rows WHERE tickedAtMs IS NULL") protected abstract suspend fun clearCompletions()
    @Query("DELETE FROM goal_progress_rows") protected abstract suspend fun clearProgress()
    @Query("DELETE FROM outbox_rows") protected abstract suspend fun clearOutbox()
    @Query("DELETE FROM sync_state") protected abstract suspend fun clearSyncState()
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun upsertTasks(rows: List<TaskEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun upsertGoals(rows: List<GoalEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun insertCompletions(rows: List<CompletionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun insertProgress(rows: List<GoalProgressEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun saveSyncState(state: SyncStateEntity)

    /** Refused ops only, oldest first. */
    @Query("SELECT * FROM outbox_rows WHERE acked = 0 AND conflict = 1 ORDER BY seq")
    abstract fun refused(): Flow<List<OutboxEntity>>

    /** Every outbox row, in seq order. */
    @Query("SELECT * FROM outbox_rows ORDER BY seq")
    abstract suspend fun outbox(): List<OutboxEntity>

    /** Dismiss the refused ops of one run. */
    @Query("DELETE FROM outbox_rows WHERE acked = 0 AND conflict = 1 AND runAt = :runAt")
    abstract suspend fun dismissRun(runAt: Long?)

    /** Stamp one error code on every refused op. */
    @Query("UPDATE outbox_rows SET lastErrorCode = :code WHERE acked = 0 AND conflict = 1")
    abstract suspend fun setLastError(code: String?)

    /** Remove ONE staged write that is neither acked nor refused; refused rows
     *  stay. Returns the number removed (0 if the op already left the staged
     *  state). */
    @Query("DELETE FROM outbox_rows WHERE deviceOpId = :opId AND outcome = 'staged' AND acked = 0 AND conflict = 0")
    abstract suspend fun deletePending(opId: String): Int

    /** The pending `f_` focus op for a session, if any. */
    @Query("SELECT * FROM outbox_rows WHERE deviceOpId = :sessionId AND acked = 0 AND conflict = 0 AND deviceOpId LIKE 'f_%' LIMIT 1")
    abstract suspend fun focusOp(sessionId: String): OutboxEntity?

    /** Reads every local table plus the sync cursor. */
    open suspend fun snapshot(): WorkRows =
        WorkRows(tasks(), goals(), completions(), progress(), outbox(), syncState())

    /** Applies a pull (full snapshot or delta), folds the ticks of landed acks into
     *  the local completions mirror, prunes, and advances the sync cursor, all in
     *  one transaction. Returns false when there is no cursor or it belongs to
     *  another user. */
    @androidx.room.Transaction
    open suspend fun storePull(userId: Long, pull: PulledWork, nowMs: Long): Boolean {
        // With no cursor row nothing is written and false is returned; resetFor is what creates
        // the row for a user.
        val sync = syncState() ?: return false
        // A pull fetched for another account is dropped untouched, so a late response after an
        // account switch cannot land in the new user's tables.
        if (sync.userId != userId) return false
        if (pull.full) replaceAll(pull) else merge(pull)
        // Goal progress is replaced wholesale on both full and delta pulls, never merged.
        clearProgress()
        insertProgress(pull.progress)
        // Only acks that are neither refused nor still unacked are candidates, and landedBy
        // decides against this pull's seq.
        val landed = acked().filter { it.landedBy(pull.seq) }
        landed.forEach {
            val day = it.onDate; val at = it.tickAtMs; val id = it.entityId
            // An ack lacking a date, tick time or entity id is still marked below but adds no tick
            // to the mirror.
            if (day != null && at != null && id != null) foldTick(id, day, at)
        }
        markLanded(landed.map { it.seq })
        // Settled acks are kept for 10 minutes.
        pruneLanded(nowMs - 600_000L)
        // TOMBSTONE_MS is 30 days, so with nowMs = 3,000,000,000 the cutoff is 407,800,000.
        pruneTombstones(nowMs - TOMBSTONE_MS)
        // TICK_MS is one day: 86,400,000 ms.
        pruneTicks(nowMs - TICK_MS)
        // The cursor is written last inside the transaction, so if any earlier step throws, seq
        // stays at the old value and the same pull can be applied again. loadedAtMs moves only on
        // a full pull; lastError is cleared.
        saveSyncState(sync.copy(cursor = pull.seq, loadedAtMs = if (pull.full) nowMs else sync.loadedAtMs, pulledAtMs = nowMs, lastError = null))
        return true
    }

    @Query("SELECT * FROM outbox_rows WHERE acked = 1 AND conflict = 0")
    protected abstract suspend fun acked(): List<OutboxEntity>

    /** Mark acks settled without deleting them; pruning is age-based, see
     *  [pruneLanded]. */
    @Query("UPDATE outbox_rows SET acked = 2 WHERE seq IN (:seqs)")
    protected abstract suspend fun markLanded(seqs: List<Long>)

    /** Delete settled acks older than [before]. */
    @Query("DELETE FROM outbox_rows WHERE acked = 2 AND conflict = 0 AND runAt > 0 AND runAt < :before")
    protected abstract suspend fun pruneLanded(before: Long)

    /** Fold a tick into the completions mirror: inserts a row or bumps its count,
     *  keeping the latest `tickedAtMs`; `completed` is set only for today's date. */
    @Query("INSERT INTO completion_rows (taskId, onDate, count, completed, tickedAtMs) VALUES (:taskId, :onDate, 1, CASE WHEN :onDate = (SELECT todayDate FROM sync_state WHERE id = 0) THEN 1 ELSE 0 END, :at) ON CONFLICT(taskId, onDate) DO UPDATE SET count = count + 1, tickedAtMs = MAX(COALESCE(tickedAtMs, :at), :at), completed = CASE WHEN completion_rows.onDate = (SELECT todayDate FROM sync_state WHERE id = 0) THEN 1 ELSE completion_rows.completed END")
    protected abstract suspend fun foldTick(taskId: String, onDate: Long, at: Long)

    /** Reload tasks, goals and completions wholesale, carrying each completion's
     *  local tick time over to the new row. */
    private suspend fun replaceAll(pull: PulledWork) {
        // This must run before clearCompletions. Keys are (taskId, onDate), and if a pair repeats,
        // toMap keeps the last tick.
        val ticked = completions().mapNotNull { c -> c.tickedAtMs?.let { (c.taskId to c.onDate) to it } }.toMap()
        clearTasks()
        clearGoals()
        // Ticked rows survive this clear. A pulled row for the same task and date then replaces
        // the kept row through REPLACE and takes its tick time back from the map.
        clearCompletions()
        upsertTasks(pull.tasks)
        upsertGoals(pull.goals)
        // Pulled rows with no local tick get a null tickedAtMs.
        insertCompletions(pull.completions.map { it.copy(tickedAtMs = ticked[it.taskId to it.onDate]) })
    }

    /** A delta merges in place: changed rows are upserted and explicit `removed`
     *  entries are applied as deletes, last. */
    private suspend fun merge(pull: PulledWork) {
        upsertTasks(pull.tasks)
        upsertGoals(pull.goals)
        // setCount inserts a pair not stored yet, with no tick time, so a new completion lands too.
        pull.completions.forEach { setCount(it.taskId, it.onDate, it.count) }
        // Removals run after the upserts, so a pair that is both changed and removed in one delta
        // ends deleted, unless it carries a local tick.
        pull.removed.forEach { (taskId, onDate) -> deleteCompletion(taskId, onDate) }
    }

    /**
     * completed is recomputed only for today's date: 1 when count > 0, otherwise 0. Rows for other
     * dates keep their flag.
     */
    @Query("UPDATE completion_rows SET count = :count, completed = CASE WHEN onDate = (SELECT todayDate FROM sync_state WHERE id = 0) AND :count > 0 THEN 1 ELSE CASE WHEN onDate = (SELECT todayDate FROM sync_state WHERE id = 0) THEN 0 ELSE completed END END WHERE taskId = :taskId AND onDate = :onDate")
    protected abstract suspend fun setCount(taskId: String, onDate: Long, count: Int)

    /**
     * Rows carrying a local tick are never removed by a delta.
     */
    @Query("DELETE FROM completion_rows WHERE taskId = :taskId AND onDate = :onDate AND tickedAtMs IS NULL")
    protected abstract suspend fun deleteCompletion(taskId: String, onDate: Long)

    /** Prune ticks older than [before], except those a pending outbox op still
     *  refers to. */
    @Query("DELETE FROM completion_rows WHERE tickedAtMs IS NOT NULL AND tickedAtMs < :before AND NOT EXISTS (SELECT 1 FROM outbox_rows WHERE outbox_rows.acked = 0 AND outbox_rows.conflict = 0 AND outbox_rows.userId = completion_rows.userId AND outbox_rows.entityId = completion_rows.taskId AND outbox_rows.onDate = completion_rows.onDate)")
    protected abstract suspend fun pruneTicks(before: Long)

    /** Retire tombstones dated before [before]. */
    @Query("DELETE FROM completion_rows WHERE tickedAtMs IS NULL AND count = 0 AND onDate < :before")
    protected abstract suspend fun pruneTombstones(before: Long)

    /** Forget an account: work + mirror + outbox + cursors. */
    open suspend fun wipe() {
        clearTasks()
        clearGoals()
        clearCompletions()
        clearProgress()
        clearOutbox()
        clearSyncState()
    }

    /** Wipe everything and start a fresh, empty cursor for `userId`. */
    open suspend fun resetFor(userId: Long) {
        wipe()
        // Id 0 is the single row every cursor query reads through WHERE id = 0. The fresh cursor
        // has no seq or timestamps yet.
        saveSyncState(SyncStateEntity(0, userId, null, null, null, null, null))
    }

    /**
     * TICK_MS = 24 × 60 × 60,000 = 86,400,000 ms. TOMBSTONE_MS = 30 × that = 2,592,000,000 ms.
     */
    private companion object {
        /** Age after which folded ticks are pruned. */
        const val TICK_MS = 24 * 60 * 60_000L

        /** Age after which tombstones are pruned. */
        const val TOMBSTONE_MS = 30 * 24 * 60 * 60_000L
    }
}
