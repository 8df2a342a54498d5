package app.friday.core.data.focus

import android.util.Log
import androidx.room.withTransaction
import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.work.OutboxEntity
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.WorkSync
import app.friday.core.network.LogFocusDto
import app.friday.core.network.fridayJson
import app.friday.domain.work.IdSource
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

/** Closes focus sessions and queues a log op for each closed session, then asks for a
 *  [SyncReason.Focus] sync. */
class FocusLog(
    private val db: FridayDatabase,
    private val ids: IdSource,
    private val time: TimeSource,
    private val sync: WorkSync,
) {
    /** Closes the session and queues its log op in one transaction. Returns whether a
     *  session row was closed. */
    suspend fun close(id: String, endedAtMs: Long, endedEarly: Boolean): Boolean {
        val (closed, enqueued) = db.withTransaction {
            val updated = db.focusDao().close(id, endedAtMs, endedEarly)
            // No row was updated, so nothing is queued and no sync is asked for.
            if (updated <= 0) return@withTransaction false to false
            // Queue failures are swallowed, so the close still commits.
            true to tryQueue(id)
        }
        // The sync is asked for only after the transaction has committed, and only when an op was
        // actually inserted, so a close that queued nothing never triggers a sync.
        if (enqueued) requestSync()
        return closed
    }

    /** Ends the session through an emergency unlock and queues its log op. */
    suspend fun endByEmergency(unlock: FocusEmergencyEntity) {
        val queued = db.withTransaction {
            if (db.focusDao().endByEmergency(unlock) <= 0) return@withTransaction false
            tryQueue(unlock.sessionId)
        }
        if (queued) requestSync()
    }

    private suspend fun tryQueue(sessionId: String): Boolean = try {
        queue(sessionId)
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        Log.w(TAG, "could not queue the session: ${e.javaClass.simpleName}")
        false
    }

    private suspend fun queue(sessionId: String): Boolean {
        val dao = db.workDao()
        // Only queue when a sync state exists and no focus op is queued for this session yet.
        if (dao.syncState() == null || dao.focusOp(sessionId) != null) return false
        // If the session row can't be read back, nothing is queued and no sync follows.
        val row = db.focusDao().byId(sessionId) ?: return false
        val body = row.toLogFocus(ids.next()) ?: return false
        val now = time.now().toEpochMilli()
        // This insert runs inside the caller's transaction, so the op commits together with the
        // closed session.
        dao.insertOps(
            listOf(
                OutboxEntity(
                    0L,
                    body.opId,
                    "focus",
                    "log_focus",
                    sessionId,
                    fridayJson.encodeToString(LogFocusDto.serializer(), body),
                    null,
                    null,
                    null,
                    "pending",
                    null,
                    null,
                    null,
                    false,
                    null,
                    0,
                    now,
                    null,
                ),
            ),
        )
        return true
    }

    private suspend fun requestSync() {
        try {
            sync.request(SyncReason.Focus)
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Log.w(TAG, "could not ask for a sync: ${e.javaClass.simpleName}")
        }
    }

    private companion object {
        const val TAG = "FocusLog"
    }
}

/**
 * Maps a session to the `log_focus` payload: `op_id` key, `task_id`/`block_id` only when
 * they're real UUIDs, the label trimmed + capped at [FOCUS_LABEL_MAX] Unicode code points,
 * and ISO-8601 UTC timestamps. The end time is clamped between the start and the planned end.
 *
 * Returns `null` when the session is unfinished, i.e. it carries no `endedAtMs` yet.
 */
fun FocusSessionEntity.toLogFocus(opId: String): LogFocusDto? {
    // Unfinished — nothing to send yet (see the function kdoc).
    val ended = endedAtMs ?: return null
    return LogFocusDto(
        opId = opId,
        "log_focus",
        id = id,
        taskId = taskId?.takeIf(::isUuid),
        blockId = blockId?.takeIf(::isUuid),
        label = label?.trim()?.takeIf(String::isNotEmpty)?.firstCharacters(),
        deep = deep,
        startedAt = iso(startedAtMs),
        plannedEndAt = iso(plannedEndAtMs),
        // max(..) then min(..) = clamp(ended, startedAt, plannedEndAt).
        endedAt = iso(kotlin.math.min(maxOf(ended, startedAtMs), plannedEndAtMs)),
        endedEarly = endedEarly,
    )
}

/**
 * Epoch 0 gives "1970-01-01T00:00:00Z".
 */
private fun iso(epochMs: Long): String = Instant.ofEpochMilli(epochMs).toString()

/**
 * UUID.fromString also accepts short, non-canonical groups such as "1-1-1-1-1", so the length
 * check keeps only the 36-character form.
 */
private fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value) }.isSuccess && value.length == UUID_LENGTH

/** The first [FOCUS_LABEL_MAX] code points of `this`, trimmed at the end. */
private fun String.firstCharacters(): String {
    if (codePointCount(0, length) <= FOCUS_LABEL_MAX) return this
    // Counting in code points keeps a surrogate pair such as an emoji whole; cutting at char index
    // 200 could split one.
    val end = offsetByCodePoints(0, FOCUS_LABEL_MAX)
    // The cut can expose trailing spaces, which are trimmed again.
    return substring(0, end).trimEnd()
}

/** Maximum label length in Unicode code points. */
const val FOCUS_LABEL_MAX = 200

private const val UUID_LENGTH = 36
private const val TAG = "FocusLog"
