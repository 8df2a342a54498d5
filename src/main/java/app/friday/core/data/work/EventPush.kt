package app.friday.core.data.work

import android.util.Log
import androidx.room.withTransaction
import app.friday.core.data.db.FridayDatabase
import app.friday.core.network.AccountApi
import app.friday.core.network.EventInDto
import app.friday.core.network.EventsRequestDto
import app.friday.core.network.fridayJson
import kotlinx.serialization.SerializationException

/**
 * The event half of the outbox. The server answers an events POST per event.
 *
 * Every event the server answers is settled and its row goes; rejected ones
 * go too, with a warning. Events the server did not answer go back to
 * pending for the next pass.
 */
internal class EventPush(
    private val api: () -> AccountApi,
    private val db: FridayDatabase,
    private val runAt: Long,
) {
    private val dao = db.workDao()

    /** Send every pending event; stops early when a batch must wait for a retry. */
    suspend fun pushAll(user: Long) {
        // Rows already handed to send are skipped if they are read again, so
        // the loop ends even when some stay pending.
        val tried = HashSet<Long>()
        while (true) {
            // Rows put back to pending come back from the next query; filtering out seqs already
            // tried means a pass sends each row at most once, so the loop always ends.
            val batch = dao.pendingEvents(200).filterNot { it.seq in tried }
            if (batch.isEmpty()) return
            tried += batch.map { it.seq }
            // A false from send means the rows must wait for a retry, so the pass stops instead of
            // reading more batches.
            if (!send(user, batch)) return
        }
    }

    private suspend fun send(user: Long, rows: List<OutboxEntity>): Boolean {
        // A row whose body no longer parses cannot be sent; drop it.
        val decoded = rows.associateWith { row ->
            try {
                fridayJson.decodeFromString(EventInDto.serializer(), row.body)
            } catch (e: SerializationException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        decoded.filterValues { it == null }.keys.let { dead -> if (dead.isNotEmpty()) dao.deleteOps(dead.map { it.seq }) }
        val sendable = decoded.filterValues { it != null }.keys.toList()
        // Every row in this batch failed to parse and was deleted; returning true lets the loop
        // read the next batch.
        if (sendable.isEmpty()) return true

        dao.markSending(sendable.map { it.seq }, runAt)
        // Every sendable row has a non-null value, so the request holds one event per marked row,
        // in the same order.
        val request = EventsRequestDto(sendable.mapNotNull { decoded[it] })
        return when (val answer = call { api().events(request) }) {
            is Answer.Ok -> {
                // Results are matched to rows by clientId against opId below; if two results share
                // a clientId, the last one wins.
                val byId = answer.value.results.associateBy { it.clientId }
                byId.values.filter { it.status == REJECTED }
                    .forEach { Log.w("AccountSync", "event rejected: ${it.code}") }
                db.withTransaction {
                    // Settle only while the same user is still signed in.
                    if (dao.syncState()?.userId != user) return@withTransaction
                    // An event the server did not answer is not settled: it
                    // goes back for the next pass instead of vanishing.
                    val (settled, unanswered) = sendable.partition { it.opId in byId }
                    dao.deleteOps(settled.map { it.seq })
                    dao.markPending(unanswered.map { it.seq })
                }
                true
            }
            is Answer.Http -> failed(sendable, answer.error.code())
            is Answer.Failed -> {
                Log.w("AccountSync", "events: ${answer.why}")
                dao.markPending(sendable.map { it.seq })
                false
            }
        }
    }

    private suspend fun failed(rows: List<OutboxEntity>, status: Int): Boolean {
        Log.w("AccountSync", "events: http_$status for ${rows.size}")
        return when {
            // A 422 deletes the whole batch and returns true, so the pass goes on with the next
            // batch.
            status == 422 -> {
                dao.deleteOps(rows.map { it.seq })
                true
            }
            status >= 500 -> {
                // Count the attempt; rows out of attempts are dropped.
                val aged = rows.map { it.copy(state = "pending", attempts = it.attempts + 1) }
                // The limit is checked after the increment, so a row that already had 4 attempts
                // is deleted on this failure.
                val (dead, alive) = aged.partition { it.attempts >= 5 }
                dao.updateOps(alive)
                dao.deleteOps(dead.map { it.seq })
                false
            }
            else -> {
                // Any other status: keep the rows pending and stop.
                dao.markPending(rows.map { it.seq })
                false
            }
        }
    }

    private companion object {
        const val REJECTED = "rejected"
    }
}
