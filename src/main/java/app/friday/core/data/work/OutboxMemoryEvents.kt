package app.friday.core.data.work

import android.util.Log
import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.network.EventInDto
import app.friday.core.network.fridayJson
import app.friday.domain.work.IdSource
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The writer of memory events. The caller fires and forgets: [record] returns before the event
 * is stored, and a failed write is only logged. A stored event queues an outbox row and asks
 * [WorkSync] to sync.
 */
class OutboxMemoryEvents(
    private val db: FridayDatabase,
    private val sync: WorkSync,
    private val ids: IdSource,
    private val time: TimeSource,
    private val scope: CoroutineScope,
    private val zone: () -> ZoneId = ZoneId::systemDefault,
) : MemoryEvents {

    override fun record(event: MemoryEvent) {
        scope.launch {
            try {
                // A sync is requested only when a row was written; a dropped event triggers none.
                if (store(event)) sync.request(SyncReason.Event)
            } catch (e: CancellationException) {
                // Rethrown so cancelling the scope still stops the coroutine; the generic catch
                // below would otherwise swallow it.
                throw e
            } catch (e: Exception) {
                // Losing a memory event is tolerated; log the event kind and the failure class,
                // never the payload.
                Log.w(
                    "MemoryEvents",
                    "could not store ${event.kind}: ${e.javaClass.simpleName}",
                )
            }
        }
    }

    /**
     * Whether the event was stored. Without a sync state there is no pin to send it to, so the
     * event is dropped.
     */
    internal suspend fun store(event: MemoryEvent): Boolean {
        val dao = db.workDao()
        if (dao.syncState() == null) return false
        // A single reading feeds both createdAtMs and the body's timestamp, so the two always
        // agree.
        val now = time.now()
        // One id serves as both the row's opId and the client id inside the body, so the stored
        // row and the sent event carry the same id.
        val clientId = ids.next()
        val body = EventInDto(clientId, event.kind, event.payload, isoAt(now))
        dao.insertOps(
            listOf(
                OutboxEntity(
                    opId = clientId,
                    kind = OutboxKind.EVENT,
                    type = event.kind,
                    entityId = null,
                    body = fridayJson.encodeToString(EventInDto.serializer(), body),
                    beforeJson = null,
                    onDate = null,
                    tickAtMs = null,
                    state = OutboxState.PENDING,
                    changeId = null,
                    undoChangeId = null,
                    undoesOpId = null,
                    undoRequested = false,
                    code = null,
                    attempts = 0,
                    createdAtMs = now.toEpochMilli(),
                    sentAtMs = null,
                ),
            ),
        )
        return true
    }

    /**
     * The zone is read on every call, so a changed zone applies to the next event. The text
     * includes the offset, such as "+02:00".
     */
    private fun isoAt(now: Instant): String =
        DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(now.atZone(zone()))
}
