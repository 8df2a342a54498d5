package app.friday.core.data.work

import app.friday.domain.work.OpId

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
