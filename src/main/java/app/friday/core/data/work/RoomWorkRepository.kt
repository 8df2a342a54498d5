package app.friday.core.data.work

import androidx.room.withTransaction
import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.session.SessionRepository
import app.friday.domain.work.IdSource
import app.friday.domain.work.OpId
import app.friday.domain.work.Refusal
import app.friday.domain.work.UndoResult
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkRepository
import app.friday.domain.work.WorkView
import app.friday.domain.work.entityId
import app.friday.domain.work.replay.PendingAction
import app.friday.domain.work.replay.PendingOp
import app.friday.domain.work.replay.Replay
import app.friday.domain.work.rules.RefusalKind
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** The tables owned by the work slice. */
internal val WorkTables = arrayOf("tasks", "goals", "goal_progress", "task_completions", "outbox", "sync_state")

/** Whether a still-queued command has been replaced by a *later* command on the same entity. */
internal fun WorkRows.supersedes(row: OutboxEntity): Boolean {
    // Built once up front so the scan below does not rebuild the set for every row.
    val undone = undoneOps()
    return outbox.any {
        // Only later command rows on the same entity count. Refused ones and ones already undone
        // do not, so undoing the newer command leaves [row] in force.
        it.seq > row.seq && it.kind == "command" && it.entityId == row.entityId &&
            it.state != "refused" && it.opId !in undone
    }
}

/** The opIds targeted by an undo row or flagged for undo. */
private fun WorkRows.undoneOps(): Set<String> =
    outbox.mapNotNullTo(HashSet()) { row ->
        when {
            // An undo row points at its target through undoesOpId, while a flagged row marks its
            // own opId.
            row.kind == "undo" -> row.undoesOpId
            row.undoRequested -> row.opId
            else -> null
        }
    }

/** Whether [row]'s op has been undone. */
internal fun WorkRows.undone(row: OutboxEntity): Boolean =
    row.opId in undoneOps()

/** A pending undo row reversing [row]'s op. */
internal fun undoRow(row: OutboxEntity, opId: OpId, nowMs: Long): OutboxEntity = OutboxEntity(
    opId = opId.value,
    kind = "undo",
    type = row.type,
    entityId = row.entityId,
    body = row.body,
    beforeJson = row.beforeJson,
    onDate = row.onDate,
    changeId = row.changeId,
    undoesOpId = row.opId,
    state = "pending",
    createdAtMs = nowMs,
    undoRequested = false,
)

/**
 * The offline-first [WorkRepository]. Every dispatch appends a pending outbox row carrying the before-state
 * captured at dispatch time, and the view is a live replay of the last server copy under the pending ops,
 * redrawn whenever the work tables change. Undo retracts a still-pending command, flags one that is being
 * sent, and enqueues an inverse row for a landed one. Signed out, the view is empty.
 */
class RoomWorkRepository(
    private val db: FridayDatabase,
    private val session: SessionRepository,
    private val sync: WorkSync,
    private val ids: IdSource,
    private val time: TimeSource,
    private val compute: CoroutineDispatcher = Dispatchers.Default,
) : WorkRepository {

    private val dao = db.workDao()

    /**
     * Keying on the distinct signed-in flag means sign-out cancels the table observation and
     * switches to the empty view, and a repeated true does not restart it.
     */
    override val view: Flow<WorkView> = session.signedIn.distinctUntilChanged().flatMapLatest { signedIn ->
        if (!signedIn) flowOf(WorkView.Empty) else
            db.invalidationTracker.createFlow(*WorkTables)
                .conflate()
                .map {
                    val snap = dao.snapshot()
                    // No synced meta row means there is no authoritative work view yet.
                    if (snap.sync == null) WorkView.Empty else Replay.apply(snap.serverCopy(), snap.pendingOps())
                }
        }
        .flowOn(compute)
        .distinctUntilChanged()

    override val refusals: Flow<List<Refusal>> = session.signedIn.distinctUntilChanged().flatMapLatest { signedIn ->
        if (!signedIn) flowOf(emptyList()) else
            dao.refused().map { rows -> rows.map { row ->
                val code = row.code ?: GENERIC
                // A row without a send time reports the epoch instant.
                Refusal(OpId(row.opId), code, RefusalKind.of(code), Instant.ofEpochMilli(row.sentAtMs ?: 0)) } }
    }.distinctUntilChanged()

    /**
     * Null when nothing was written, for example when signed out or before the first sync.
     */
    override suspend fun dispatch(command: WorkCommand): OpId? = dispatchAll(listOf(command)).firstOrNull()

    override suspend fun dispatchAll(commands: List<WorkCommand>): List<OpId> {
        if (commands.isEmpty() || !session.signedIn.first()) return emptyList()
        val now = time.now()
        val out: List<OpId> = db.withTransaction {
            val snap = dao.snapshot()
            // No synced meta row means there is no authoritative work view to build on yet.
            if (snap.sync == null) return@withTransaction emptyList()
            val base = snap.serverCopy()
            // Each command's before-state is taken over the ops added earlier in this batch, so
            // two edits to one task give the second a before-state that already includes the
            // first.
            val ops = snap.pendingOps().toMutableList()          // the evolving local pending set, for precise capture
            val rows = commands.map { cmd ->
                val opId = OpId(ids.next())
                // This must run before the op is added below, or the command would be captured on
                // top of itself.
                val before = Replay.before(base, ops, cmd)
                // A completion that raises a new task records the dispatch instant.
                val undoInstant = (cmd as? WorkCommand.CompleteTask)?.takeIf { before.raisedBy(it) }?.let { now }
                ops.add(PendingOp(opId, PendingAction.Command(cmd), now, undoInstant))
                OutboxEntity(
                    opId = opId.value, kind = "command", type = cmd.type, entityId = cmd.entityId,
                    body = WorkCommandCodec.encode(opId, cmd).toString(),
                    beforeJson = BeforeCodec.encode(before),
                    onDate = before.onDate?.toEpochDay(),
                    tickAtMs = undoInstant?.toEpochMilli(),
                    state = "pending", createdAtMs = now.toEpochMilli(),
                )
            }
            // All rows of the batch commit together or not at all.
            dao.insertOps(rows)
            rows.map { OpId(it.opId) }
        }
        // Sync is requested only after the transaction commits and only if rows were written.
        if (out.isNotEmpty()) sync.request(SyncReason.Dispatch)
        return out
    }

    override suspend fun undo(opId: OpId): UndoResult {
        val now = time.now().toEpochMilli()
        val outbound: UndoResult = db.withTransaction {
            val snap = dao.snapshot()
            val op = snap.outbox.firstOrNull { it.opId == opId.value && it.kind == "command" }
            if (op == null || op.state == "refused" || snap.undone(op)) return@withTransaction UndoResult.Unknown
            // A landed command can only be undone within ten minutes of its creation.
            if (op.state == "landed" && op.createdAtMs < now - 600_000L) return@withTransaction UndoResult.Unknown
            // Superseded is checked before the pending and sending branches, so a superseded
            // queued command is never deleted.
            if (snap.supersedes(op)) return@withTransaction UndoResult.Superseded
            // A still-queued command never reached the server: retracting it is local.
            if (op.state == "pending") {
                dao.deletePending(op.opId)
                return@withTransaction UndoResult.Removed
            }
            // A command in flight is only flagged for undo.
            if (op.state == "sending") {
                dao.updateOps(listOf(op.copy(undoRequested = true)))
                return@withTransaction UndoResult.Queued
            }
            // Otherwise the command reverses by a queued inverse row.
            dao.insertOps(listOf(undoRow(op, OpId(ids.next()), now)))
            UndoResult.Queued
        }
        // Removed needs no sync because nothing left the device; Unknown and Superseded change
        // nothing.
        if (outbound == UndoResult.Queued) sync.request(SyncReason.Dispatch)
        return outbound
    }

    override suspend fun dismissRefusal(opId: OpId) {
        // An unknown id is ignored.
        val op = dao.op(opId.value) ?: return
        // Dismissing a refusal clears the whole run it was sent in.
        if (op.state == "refused") dao.dismissRun(op.sentAtMs)
    }

    private companion object {
        const val GENERIC = "invalid_command"
    }
}
