/*
 * Runs one sync pass for the signed-in user while holding a mutex: it makes sure the stored sync
 * state belongs to that user, pushes local work and focus changes, then pulls server state and
 * stores it. run, wipe and startFor all take the same lock, so none of them overlap. A pull uses
 * the stored cursor to fetch changes, or the full state when there is no cursor or the server
 * answers 410. A 401 gives SignedOut, while network or parse failures record an error and give
 * Retry.
 */
package app.friday.core.data.work

import android.util.Log
import androidx.room.withTransaction
import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.network.WorkApi
import app.friday.domain.work.IdSource
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

/**
 * When currentUser returns null, run returns Skipped without touching the database; beforeRun and
 * afterPull default to no-ops.
 */
class WorkSyncEngine(
    private val api: () -> WorkApi,
    private val db: FridayDatabase,
    private val currentUser: suspend () -> Long?,
    private val ids: IdSource,
    private val time: TimeSource,
    private val beforeRun: suspend () -> Unit = {},
    private val afterPull: suspend (userId: Long, pulledAt: Long) -> Unit = { _, _ -> },
) {
    private val dao = db.workDao()
    private val lock = Mutex()

    suspend fun run(requestedAtMs: Long?): SyncOutcome = lock.withLock { runLocked(requestedAtMs) }

    suspend fun wipe() = lock.withLock { dao.wipe() }

    suspend fun startFor(userId: Long) = lock.withLock {
        val state = dao.syncState()
        if (state == null || state.userId != userId) dao.resetFor(userId)
    }

    private suspend fun runLocked(requestedAtMs: Long?): SyncOutcome {
        val userId = currentUser() ?: return SyncOutcome.Skipped
        // Missing state, or state owned by another user, is reset for this user and read again;
        // requireNotNull expects resetFor to create the row.
        val state = dao.syncState()?.takeIf { it.userId == userId } ?: run {
            dao.resetFor(userId)
            requireNotNull(dao.syncState())
        }

        val started = state.runStartedAtMs
        // A run started after the request already covers it; only go again if work is still queued.
        val batchStillPending = requestedAtMs != null &&
            started != null &&
            started > requestedAtMs &&
            state.cursor != null
        // Example: a request at 1000, a run started at 1200, a cursor set and no pending rows
        // gives Skipped.
        if (batchStillPending && dao.pending(limit = 1).isEmpty()) return SyncOutcome.Skipped

        val runAt = time.now().toEpochMilli()
        // Storing runAt before pushing lets later requests older than it be skipped by the check
        // above.
        dao.setRunStarted(runAt)
        dao.resetSending()

        beforeRun()

        val push = WorkPush(api, db, ids, runAt).pushAll(userId)
        // Any push result other than Done ends the run before the pull, while the FocusPush result
        // is not checked.
        if (push != SyncOutcome.Done) return push

        FocusPush(api, db, ids, runAt).pushAll(userId)

        // The cursor is the one read at the start of the run, before the pushes.
        val pull = pull(userId, state.cursor)
        // afterPull receives the run start time, not the time the pull was stored.
        if (pull == SyncOutcome.Done) afterPull(userId, runAt)
        return pull
    }

    private suspend fun pull(userId: Long, cursor: Long?): SyncOutcome {
        return try {
            val raw = if (cursor == null) {
                val result = api().state()
                result.toPull()
            } else {
                changesOrFull(cursor)
            }
            if (raw.dropped > 0) {
                Log.w("WorkSync", "left out ${raw.dropped} rows it could not read")
            }
            val ok = dao.storePull(userId, raw, time.now().toEpochMilli())
            if (ok) SyncOutcome.Done else SyncOutcome.Skipped
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not recorded as a failed pull.
            throw e
        } catch (e: HttpException) {
            if (e.code() == UNAUTHORIZED) SyncOutcome.SignedOut else failed(userId, "http_${e.code()}")
        } catch (e: IOException) {
            failed(userId, e.javaClass.simpleName)
        } catch (e: SerializationException) {
            failed(userId, "unreadable: ${e.javaClass.simpleName}")
        }
    }

    /** Fetches changes since [cursor], falling back to the full state when the cursor has expired. */
    private suspend fun changesOrFull(cursor: Long): PulledWork {
        return try {
            val result = api().changes(cursor)
            result.toPull()
        } catch (e: HttpException) {
            if (e.code() == GONE) {
                val full = api().state()
                full.toPull()
            } else {
                // Other HTTP codes, and failures of the full-state fallback, reach the handlers in
                // pull.
                throw e
            }
        }
    }

    private suspend fun failed(userId: Long, why: String): SyncOutcome {
        Log.w("WorkSync", "pull failed: $why")
        // The error is written only if the stored state still belongs to userId.
        db.withTransaction {
            val mine = dao.syncState()
            if (mine != null && mine.userId == userId) dao.setLastError(why)
        }
        return SyncOutcome.Retry
    }

    companion object {
        const val GONE = 410
        const val UNAUTHORIZED = 401
    }
}
