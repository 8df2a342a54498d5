/*
 * Sends queued focus-session commands from the Room outbox to the work API in batches and settles
 * each row from the per-command results. pushAll keeps picking the next group of pending rows;
 * send marks them sending and posts them, then store or failed decides whether each row is
 * deleted, kept waiting, rewritten for resending, or charged an attempt. The tried set is shared
 * by these calls for one run, so a row left pending is not picked again, while rewritten or split
 * rows are taken out of it to be retried at once.
 */
package app.friday.core.data.work

import android.util.Log
import androidx.room.withTransaction
import app.friday.core.data.db.FridayDatabase
import app.friday.core.network.OpResultDto
import app.friday.core.network.WorkApi
import app.friday.core.network.fridayJson
import app.friday.domain.work.IdSource
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

private const val TAG = "FocusPush"

private const val OK = "ok"
private const val INVALID = "invalid_command"
private const val SERVER_ERROR = "server_error"
const val TASK_NOT_FOUND = "task_not_found"
const val FOCUS_IN_FUTURE = "focus_in_future"
private const val TOO_LARGE_STATUS = 413
private const val INVALID_STATUS = 422
private const val SERVER_ERRORS = 500
private const val TOO_LARGE = "too_large"
private const val OP_ID = "op_id"
private const val TASK_ID = "task_id"

/**
 * Sends the queued focus sessions.
 *
 * A session refused with task_not_found is sent again without the to-do.
 */
class FocusPush(
    private val api: () -> WorkApi,
    private val db: FridayDatabase,
    private val ids: IdSource,
    private val runAt: Long,
) {
    private val dao = db.workDao()

    // Sessions already tried in this run, so one that is waiting is not asked again.
    private val tried = hashSetOf<Long>()

    suspend fun pushAll(user: Long) {
        while (true) {
            val batch = dao.pendingFocus(BIG_BATCH).filterNot { it.seq in tried }
            if (batch.isEmpty()) return
            // Rows with three or more attempts go one per request, otherwise the batch runs up to
            // the first such row: attempts 0, 1, 5 sends the first two, and the third goes alone
            // on the next pass.
            val group = if (batch.first().alone) batch.take(1) else batch.takeWhile { !it.alone }
            if (!send(user, group)) return
        }
    }

    /**
     * Returns true to keep looping, false to end the run; rows whose stored JSON can't be parsed
     * are deleted as invalid_command before anything is sent.
     */
    private suspend fun send(user: Long, group: List<OutboxEntity>): Boolean {
        val bodies = group.associateWith { item ->
            runCatching { fridayJson.parseToJsonElement(item.body).jsonObject }.getOrNull()
        }
        val broken = bodies.filterValues { it == null }.keys.toList()
        if (broken.isNotEmpty()) drop(user, broken, "invalid_command")

        val todo = group - broken.toSet()
        if (todo.isEmpty()) return true
        tried.addAll(todo.map { it.seq })

        dao.markSending(todo.map { it.seq }, runAt)

        // Results are matched back to rows by op id, not by their position in this array.
        val batch = JsonObject(mapOf("commands" to JsonArray(todo.mapNotNull { bodies[it] })))
        return when (val response = call { api().ops(batch) }) {
            is Answer.Ok -> { store(user, todo, response.value.results); true }
            is Answer.Http -> failed(user, todo, response.error.code())
            is Answer.Failed -> {
                Log.w(TAG, "focus push failed: ${response.why}")
                dao.markPending(todo.map { it.seq })
                false
            }
        }
    }

    private suspend fun store(user: Long, sent: List<OutboxEntity>, results: List<OpResultDto>) {
        // Results without an op id are ignored, so their rows fall into the waiting case below.
        val byOp = results.filter { it.opId != null }.associateBy { it.opId }
        db.withTransaction {
            // Nothing is changed if the sync state is missing or now belongs to another user.
            val self = dao.syncState() ?: return@withTransaction
            if (self.userId != user) return@withTransaction

            val wait = mutableListOf<Long>()
            val drop = mutableListOf<Long>()
            val resend = mutableListOf<OutboxEntity>()

            for (item in sent) {
                val result = byOp[item.opId]
                // A task_not_found whose body has no to-do gives null here and falls to the
                // refused branch, so that row is deleted.
                val fixed = result?.takeIf { it.code == "task_not_found" }?.let { without(item) }
                when {
                    // The row goes back to pending but stays in tried, so it waits for a later
                    // run.
                    result == null || result.code == "focus_in_future" -> wait.add(item.seq)
                    result.status == "ok" -> drop.add(item.seq)
                    fixed != null -> resend.add(fixed)
                    else -> {
                        val code = result.code ?: "invalid_command"
                        Log.w(TAG, "focus session refused: $code")
                        drop.add(item.seq)
                    }
                }
            }

            dao.markPending(wait)
            dao.deleteOps(drop)
            dao.updateOps(resend)
            // Rewritten rows leave tried, so the next loop pass sends them in this run.
            tried.removeAll(resend.map { it.seq }.toSet())
        }
    }

    // The same session, over with the to-do left off. Null if there was no to-do or the body can't be read.
    private fun without(item: OutboxEntity): OutboxEntity? {
        val body = runCatching { fridayJson.parseToJsonElement(item.body).jsonObject }.getOrNull()
            ?: return null
        if (body["task_id"] == null || body["task_id"] == JsonNull) return null
        // A fresh op id keeps the resent command apart from the refused one.
        val opId = ids.next()
        val next = JsonObject(body - "task_id" + ("op_id" to JsonPrimitive(opId)))
        Log.w(TAG, "focus session refused: task_not_found; sent again without the to-do")
        return item.copy(
            opId = opId,
            body = next.toString(),
            state = "pending",
            attempts = 0,
        )
    }

    private suspend fun failed(user: Long, group: List<OutboxEntity>, status: Int): Boolean {
        Log.w(TAG, "focus push: http_$status for ${group.size}")
        when (status) {
            // A single row is deleted; in a larger group each row's attempts is raised to at least
            // 3, so later passes send each row alone.
            413, 422 -> {
                if (group.size == 1) {
                    drop(user, group, if (status == 413) "too_large" else "invalid_command")
                    return true
                }
                dao.updateOps(
                    group.map { it.copy(state = "pending", attempts = maxOf(it.attempts, 3)) },
                )
                tried.removeAll(group.map { it.seq }.toSet())
                return true
            }
            in 500..Int.MAX_VALUE -> {
                // Each row is charged one attempt and the run ends; a lone row going from 7 to 8
                // attempts is deleted.
                val spent = group.map {
                    it.copy(state = "pending", attempts = it.attempts + 1)
                }
                dao.updateOps(spent)
                if (spent.singleOrNull()?.let { it.attempts >= 8 } == true) {
                    drop(user, spent, "server_error")
                }
                return false
            }
            else -> {
                // Other statuses put the rows back unchanged and end the run.
                dao.markPending(group.map { it.seq })
                return false
            }
        }
    }

    private suspend fun drop(user: Long, group: List<OutboxEntity>, code: String) {
        Log.w(TAG, "${group.size} focus sessions given up: $code")
        db.withTransaction {
            val self = dao.syncState() ?: return@withTransaction
            if (self.userId != user) return@withTransaction
            dao.deleteOps(group.map { it.seq })
        }
    }

    // Sessions that have failed this often are sent one on their own.
    private val OutboxEntity.alone get() = attempts >= 3

    private companion object {
        const val TAG = "FocusPush"
        /**
         * Rows read per pass, counted before tried rows are filtered out.
         */
        const val BIG_BATCH = 100
    }
}
