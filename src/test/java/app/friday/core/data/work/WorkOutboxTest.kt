/*
 * Runs the work outbox end to end over an in-memory Room database and a MockWebServer.
 * RoomWorkRepository.dispatch writes a pending outbox row and asks WorkSync for a Dispatch sync.
 * WorkSyncEngine.run pushes pending rows and then pulls the server's state. Tests enqueue the push
 * answer and then the pull answer, because the engine's requests consume them in that order. Each
 * test calls engine.startFor(USER) first, and the clock is fixed so timestamps match the canned
 * bodies.
 */
package app.friday.core.data.work

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.session.SessionRepository
import app.friday.core.network.WorkApi
import app.friday.core.network.fridayJson
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkCommand
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The work outbox end to end: dispatch queues a row, the push sends it, the pull lands it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkOutboxTest {

    private val server = MockWebServer().apply { start() }
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(),
        FridayDatabase::class.java,
    ).build()
    private val time = object : TimeSource { override fun now(): Instant = Instant.parse("2026-03-02T10:00:00Z") }
    /**
     * Records each sync reason the repository asks for; nothing is actually scheduled.
     */
    private val requests = mutableListOf<SyncReason>()

    private val api: WorkApi = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(fridayJson.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(WorkApi::class.java)

    private val repository = RoomWorkRepository(
        db = db,
        session = object : SessionRepository { override val signedIn = flowOf(true) },
        sync = object : WorkSync {
            override suspend fun keepFresh() = Unit
            override suspend fun request(reason: SyncReason) { requests += reason }
            override suspend fun schedule() = Unit
            override suspend fun cancel() = Unit
        },
        ids = RandomIds,
        time = time,
    )

    /**
     * currentUser always returns USER, the same id that startFor receives.
     */
    private val engine = WorkSyncEngine(api = { api }, db = db, currentUser = { USER }, ids = RandomIds, time = time)

    @After
    fun close() {
        db.close()
        server.shutdown()
    }

    @Test
    fun dispatchIsPushedThenLandsWithThePull() = runBlocking {
        engine.startFor(USER)
        // dispatch returns the op id, expected non-null here, and leaves exactly one pending
        // add_task row.
        val opId = repository.dispatch(WorkCommand.AddTask(TaskId("t1"), "Call mum"))!!
        val queued = db.workDao().outbox().single()
        assertEquals("pending" to "add_task", queued.state to queued.type)
        assertEquals(listOf(SyncReason.Dispatch), requests)

        // The push answer acknowledges the op with a change at seq 5, and the pull answer then
        // lists task t1 under the same seq.
        server.enqueue(json("""{"seq":5,"results":[{"op_id":"${opId.value}","status":"ok","change":${change(opId.value)}}]}"""))
        server.enqueue(json("""{"seq":5,"tasks":[{"id":"t1","title":"Call mum","count":1,
            "created_at":"2026-03-02T10:00:00Z","updated_at":"2026-03-02T10:00:00Z","version":1}]}"""))

        assertEquals(SyncOutcome.Done, engine.run(null))

        val sent = Json.parseToJsonElement(server.takeRequest().body.readUtf8()).jsonObject
        val command = sent["commands"]!!.jsonArray.single().jsonObject
        assertEquals("add_task", command["type"]!!.jsonPrimitive.content)
        assertEquals("Call mum", command["title"]!!.jsonPrimitive.content)
        // The second request is the pull, sent to the work path.
        assertEquals("/api/v1/work", server.takeRequest().path)
        // The pull's seq covers the acked change, so the row is settled and the task is the server's.
        assertEquals(listOf("landed"), db.workDao().outbox().map { it.state })
        assertEquals(listOf("Call mum"), repository.view.first { it.loaded }.tasks.map { it.title })
        // The sync cursor advances to the pull's seq, 5.
        assertEquals(5L, db.workDao().syncState()!!.cursor)
    }

    @Test
    fun refusedCommandIsKeptForTheUserUntilDismissed() = runBlocking {
        engine.startFor(USER)
        val opId = repository.dispatch(WorkCommand.DeleteTask(TaskId("gone")))!!
        // The push answer refuses the op with not_found; the bare seq 1 body serves as the pull.
        server.enqueue(json("""{"seq":1,"results":[{"op_id":"${opId.value}","status":"refused","code":"not_found"}]}"""))
        server.enqueue(json("""{"seq":1}"""))

        assertEquals(SyncOutcome.Done, engine.run(null))

        val refusal = repository.refusals.first { it.isNotEmpty() }.single()
        assertEquals(opId to "not_found", refusal.opId to refusal.code)
        // Dismissing the refusal deletes its outbox row.
        repository.dismissRefusal(opId)
        assertTrue(db.workDao().outbox().isEmpty())
    }

    @Test
    fun serverErrorLeavesTheRowQueuedWithAnAttempt() = runBlocking {
        engine.startFor(USER)
        repository.dispatch(WorkCommand.RestoreTask(TaskId("t9")))
        // Only a 503 is queued, and run returns Retry after a single request, so no pull follows
        // the failed push.
        server.enqueue(MockResponse().setResponseCode(503))

        assertEquals(SyncOutcome.Retry, engine.run(null))

        val row = db.workDao().outbox().single()
        // The row stays pending with its attempt count raised to 1.
        assertEquals("pending" to 1, row.state to row.attempts)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun unreadableRowEndsThePushOnceTheUserChanged() = runBlocking {
        engine.startFor(USER)
        repository.dispatch(WorkCommand.RestoreTask(TaskId("t9")))
        // Overwrites the row's body with JSON that cannot be parsed.
        db.workDao().updateOps(listOf(db.workDao().outbox().single().copy(body = "{")))

        // The row can't be marked refused for another user, yet the pass still ends.
        val outcome = withTimeoutOrNull(5_000) { WorkPush({ api }, db, RandomIds, runAt = 1L).pushAll(USER + 1) }
        assertEquals(SyncOutcome.Done, outcome)
        // Nothing is sent for the unreadable row.
        assertEquals(0, server.requestCount)
    }

    /**
     * A change record for t1 at seq 5 whose op_id is the dispatched op, embedded in the push
     * answer.
     */
    private fun change(opId: String) = """{"id":5,"seq":5,"op_id":"$opId","actor":"u","via":"app",
        "command":"add_task","entity":"task","entity_id":"t1","version_after":1,"at":"2026-03-02T10:00:00Z"}"""

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    private companion object {
        // User id shared by startFor, currentUser and the pushAll call that passes a different
        // user.
        const val USER = 7L
    }
}
