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
