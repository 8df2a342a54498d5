package app.friday.core.data.work

import android.util.Log
import androidx.room.withTransaction
import app.friday.core.data.db.FridayDatabase
import app.friday.core.network.OpResultDto
import app.friday.core.network.UndoRequestDto
import app.friday.core.network.WorkApi
import app.friday.core.network.WorkErrorDto
import app.friday.core.network.fridayJson
import app.friday.domain.work.IdSource
import app.friday.domain.work.OpId
import app.friday.domain.work.rules.RefusalKind
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** Reads the error code from an HTTP error body, or null when there is none or it can't be read. */
fun errorCode(e: HttpException): String? =
    try {
        // Null when there is no response or no error body; the body is consumed by this read.
        e.response()?.errorBody()?.string()?.let {
            fridayJson.decodeFromString(WorkErrorDto.serializer(), it).error.code
        }
    } catch (ignored: SerializationException) {
        null
    } catch (ignored: IOException) {
        null
    }

/**
 * Runs one server call and sorts the outcome, re-throwing cancellation so shutdown is never mistaken for
 * a failed call. An HTTP error is kept whole; I/O and decoding failures become [Answer.Failed].
 */
suspend fun <T> call(block: suspend () -> T): Answer<T> =
    try {
        Answer.Ok(block())
    } catch (e: CancellationException) {
        // Re-thrown before any other handling so coroutine cancellation keeps propagating instead
        // of becoming an answer.
        throw e
    } catch (e: HttpException) {
        Answer.Http(e)
    } catch (e: IOException) {
        Answer.Failed(e.javaClass.simpleName)
    } catch (e: SerializationException) {
        Answer.Failed("unreadable: ${e.javaClass.simpleName}")
    }

/**
 * Which writes one push sends. A fresh or recently-struck entry rides a batch of the leading commands;
 * after [ALONE_AFTER] attempts it travels alone, so one bad entry can no longer take the whole batch
 * down with it.
 */
internal fun batchOf(head: List<OutboxEntity>): List<OutboxEntity> =
    if (head.first().attempts < ALONE_AFTER) {
        // The batch ends at the first entry that isn't a command, so order is kept: command,
        // command, other, command sends the first two.
        head.takeWhile { it.kind == "command" }
    } else {
        // From the third attempt on, only the head entry is sent.
        listOf(head.first())
    }

/** After this many attempts an entry is sent on its own. */
internal const val ALONE_AFTER = 3

internal const val REFUSE_AFTER = 5

private const val CHANGED_SINCE = "changed_since"

private const val OK = "ok"

private const val NOT_FOUND = 404
private const val CONFLICT = 409
private const val TOO_LARGE_STATUS = 413
private const val INVALID_STATUS = 422

private const val INVALID = "invalid_command"

private const val TOO_LARGE = "too_large"

private const val SERVER_ERROR = "server_error"

private const val SERVER_ERRORS = 500
private const val UNAUTHORIZED = 401

private const val TAG = "WorkPush"

/**
 * The outbox push: pending ops oldest first, commands sent in batches and undos one at a time,
 * until the queue is empty or a step asks for a retry or a sign-in.
 */
class WorkPush(
    private val api: () -> WorkApi,
    private val db: FridayDatabase,
    private val ids: IdSource,
    private val runAt: Long,
) {
    private val dao = db.workDao()

    // Seqs of rows already sent in this run; meeting one again at the head ends the pass.
    private val tried = HashSet<Long>()

    suspend fun pushAll(user: Long): SyncOutcome {
        var head = dao.pending(PUSH_BATCH)
        while (true) {
            // A row already sent in this run that is back at the head (for example, with no result
            // for it) ends the pass instead of being resent in a loop.
            if (head.isEmpty() || head.first().seq in tried) return SyncOutcome.Done
            val first = head.first()
            val outcome = when (first.kind) {
                "command" -> sendCommands(user, batchOf(head))
                "undo" -> sendUndo(user, first)
                else -> refuse(user, listOf(first), "invalid_command")
            }
            // Retry or SignedOut stops the whole push, and later rows wait for the next run.
            if (outcome != SyncOutcome.Done) return outcome
            head = dao.pending(PUSH_BATCH)
        }
    }

    // A 413 or 422 splits the batch in two and sends each half; a single row is refused instead.
    // Server errors count an attempt against every row; other failures wait for the next run.
    private suspend fun sendCommands(user: Long, batch: List<OutboxEntity>): SyncOutcome {
        val parsed = batch.map { row ->
            runCatching { fridayJson.parseToJsonElement(row.body).jsonObject }.getOrNull()
        }
        // Only the rows that fail to parse are refused. refuse() returns Done, so the loop reads
        // the queue again and the good rows go out in the next batch.
        val broken = batch.filterIndexed { index, _ -> parsed[index] == null }
        if (broken.isNotEmpty()) return refuse(user, broken, "invalid_command")
        // Seqs are recorded before the call, so a row that comes back to pending is not sent twice
        // in this run.
        tried += batch.map(OutboxEntity::seq)
        dao.markSending(batch.map(OutboxEntity::seq), runAt)

        val body = JsonObject(mapOf("commands" to JsonArray(parsed.filterNotNull())))
        return when (val answer = call { api().ops(body) }) {
            is Answer.Ok -> {
                storeResults(user, batch, answer.value.results)
                SyncOutcome.Done
            }
            is Answer.Http -> when (val status = answer.error.code()) {
                401 -> SyncOutcome.SignedOut
                413, 422 -> {
                    // Rows go back to pending before the split. If the first half stops the push,
                    // the second half is left pending rather than sending.
                    dao.markPending(batch.map(OutboxEntity::seq))
                    if (batch.size == 1) {
                        refuse(user, batch, if (status == 413) "too_large" else "invalid_command")
                    } else {
                        // The first half takes the extra row: 5 rows split into 3 and 2, and 2
                        // rows into 1 and 1.
                        val halves = batch.chunked((batch.size + 1) / 2)
                        when (val first = sendCommands(user, halves[0])) {
                            SyncOutcome.Done -> sendCommands(user, halves[1])
                            else -> first
                        }
                    }
                }
                // Every row gets another attempt; a batch of one row is refused once it has
                // used five attempts, anything else is retried.
                in 500..Int.MAX_VALUE -> {
                    // A row at 4 attempts goes to 5 here and, when sent alone, is refused. A batch
                    // of several rows is always retried.
                    val counted = batch.map { it.copy(state = "pending", attempts = it.attempts + 1) }
                    dao.updateOps(counted)
                    val single = counted.singleOrNull()
                    Log.w("WorkPush", "ops answered $status for ${batch.size} ops")
                    when {
                        single == null || single.attempts < 5 -> SyncOutcome.Retry
                        else -> refuse(user, counted, "server_error")
                    }
                }
                else -> waitForNextRun(batch, "http_$status")
            }
            is Answer.Failed -> waitForNextRun(batch, answer.why)
        }
    }

    private suspend fun sendUndo(user: Long, row: OutboxEntity): SyncOutcome {
        // The row counts as tried even when it is refused for having no change id.
        tried += row.seq
        val change = row.changeId
            ?: return refuse(user, listOf(row), "invalid_command")
        dao.markSending(listOf(row.seq), runAt)
        return when (val answer = call { api().undo(UndoRequestDto(change, row.opId)) }) {
            is Answer.Ok -> {
                storeUndo(user, row.copy(sentAtMs = runAt), answer.value)
                SyncOutcome.Done
            }
            is Answer.Http -> when (answer.error.code()) {
                401 -> SyncOutcome.SignedOut
                // The server's error code is used when there is one, otherwise "changed_since".
                409, 404, 422 -> refuse(user, listOf(row), errorCode(answer.error) ?: "changed_since")
                else -> waitForNextRun(listOf(row), "http_${answer.error.code()}")
            }
            is Answer.Failed -> waitForNextRun(listOf(row), answer.why)
        }
    }

    // Puts the rows back to pending so the next run sends them again.
    private suspend fun waitForNextRun(rows: List<OutboxEntity>, why: String): SyncOutcome {
        Log.w("WorkPush", "push failed: $why")
        dao.markPending(rows.map(OutboxEntity::seq))
        return SyncOutcome.Retry
    }

    private suspend fun storeResults(user: Long, batch: List<OutboxEntity>, results: List<OpResultDto>) {
        // Results without an opId are ignored. If two results share an opId, the last one wins.
        val bySlot = results.filter { it.opId != null }.associateBy { it.opId }
        db.withTransaction {
            // Results are dropped when another user is signed in by now.
            dao.syncState()?.takeIf { it.userId == user } ?: return@withTransaction
            val settled = mutableListOf<OutboxEntity>()
            val cleared = mutableListOf<Long>()
            val chained = mutableListOf<OutboxEntity>()

            for (queued in batch) {
                val current = queued.copy(sentAtMs = runAt)
                val result = bySlot[current.opId]
                val accepted = result?.change
                when {
                    // With no result the row goes back to pending. Because its seq is in tried,
                    // this pass ends when it reaches the head again.
                    result == null -> settled += current.copy(state = "pending")
                    result.status == "ok" && accepted != null -> {
                        current.copy(state = "acked", changeId = accepted.id).also { row ->
                            settled += row
                            // An undo asked for while the command was in flight is queued now
                            // that the command has its change id.
                            if (current.undoRequested) {
                                // The chained undo gets a fresh OpId of its own.
                                chained += undoRow(row, OpId(ids.next()), runAt)
                            }
                        }
                    }
                    // An ok result without a change leaves nothing to track, so the row is
                    // deleted.
                    result.status == "ok" -> cleared += current.seq
                    // Silent refusals are deleted instead of being kept as refused.
                    RefusalKind.of(result.code ?: "invalid_command") == RefusalKind.Silent ->
                        cleared += current.seq
                    else -> settled += current.copy(
                        state = "refused",
                        code = result.code ?: "invalid_command",
                    )
                }
            }
            // Updates, deletes and the chained inserts all land in one transaction, or none do.
            dao.updateOps(settled)
            dao.deleteOps(cleared)
            if (chained.isNotEmpty()) dao.insertOps(chained)
        }
    }

    private suspend fun storeUndo(user: Long, sent: OutboxEntity, result: OpResultDto) {
        db.withTransaction {
            dao.syncState()?.takeIf { it.userId == user } ?: return@withTransaction
            val accepted = result.change
            when {
                result.status == "ok" && accepted != null ->
                    dao.updateOps(listOf(sent.copy(state = "acked", undoChangeId = accepted.id)))
                result.status == "ok" -> dao.deleteOps(listOf(sent.seq))
                else -> {
                    dao.updateOps(
                        listOf(sent.copy(state = "refused", code = result.code ?: "invalid_command")),
                    )
                }
            }
        }
    }

    // Marks the rows refused locally so the outbox stops resending them.
    private suspend fun refuse(user: Long, rows: List<OutboxEntity>, code: String): SyncOutcome {
        tried += rows.map(OutboxEntity::seq)
        Log.w("WorkPush", "refused ${rows.size} ops locally: $code")
        db.withTransaction {
            dao.syncState()?.takeIf { it.userId == user } ?: return@withTransaction
            dao.updateOps(rows.map { it.copy(state = "refused", code = code, sentAtMs = runAt) })
        }
        // Done lets the push move on to the next head even if the user check skipped the update.
        return SyncOutcome.Done
    }

    private companion object {
        const val PUSH_BATCH = 100
    }
}
