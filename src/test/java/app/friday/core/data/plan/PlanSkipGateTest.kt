/*
 * Tests ServerPlanRepository's morning gate and its queue of unsent skips. It uses an in-memory
 * plan DAO, a real DataStore in a temp directory, and FakeServer, which counts draft calls,
 * records skips and can be switched down to throw IOException. Each test turns planning on in
 * prefs first, then drives onUnlock, skip and flushSkips. It checks the DAO, the server's record
 * and the gate flow. The clock and zone are fixed, so the plan day always matches FakeServer's
 * default day.
 */
package app.friday.core.data.plan

import android.app.Application
import androidx.datastore.core.DataStoreFactory
import app.friday.core.common.TimeSource
import app.friday.core.data.prefs.DataStorePrefsRepository
import app.friday.core.data.prefs.PrefsSerializer
import app.friday.core.network.BlockAddDto
import app.friday.core.network.BlockTimesDto
import app.friday.core.network.ConnectCalendarRequestDto
import app.friday.core.network.DraftRequestDto
import app.friday.core.network.DraftResponseDto
import app.friday.core.network.GoogleAccountDto
import app.friday.core.network.PlanApi
import app.friday.core.network.PlanTodayDto
import app.friday.core.network.SkipRequestDto
import app.friday.domain.plan.GateDecision
import app.friday.domain.plan.SkipReason
import app.friday.domain.plan.SkipResult
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The plan repository's morning gate and its queue of skips that could not be sent yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlanSkipGateTest {

    /**
     * Backing directory for the prefs file; stop deletes it after cancelling the scope that owns
     * the DataStore.
     */
    private val dir: File = Files.createTempDirectory("plan").toFile()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dao = InMemoryPlanDao()
    private val server = FakeServer()
    private val prefs = DataStorePrefsRepository(
        DataStoreFactory.create(serializer = PrefsSerializer, scope = scope, produceFile = { File(dir, "prefs.json") }),
    )

    /**
     * newId increments FakeServer.ids, so the first queued skip gets the client id skip-1.
     */
    private val repository = ServerPlanRepository(
        api = { server },
        dao = dao,
        prefs = prefs,
        signedIn = flowOf(true),
        userId = { 7L },
        care = flowOf(false),
        defaults = { LocalTime.of(7, 0) to LocalTime.of(22, 0) },
        time = object : TimeSource { override fun now(): Instant = Instant.parse("2026-03-04T10:00:00Z") },
        newId = { "skip-${++server.ids}" },
        scope = scope,
        zone = { ZoneOffset.UTC },
        log = {},
    )

    @After
    fun stop() {
        scope.cancel()
        dir.deleteRecursively()
    }

    @Test
    fun firstUnlockAsksOneDraftAndHoldsTheGate() = runBlocking {
        prefs.setPlanOn(true)
        repository.onUnlock(userPresent = false)
        // A repeated unlock must not ask for another draft: drafts stays 1.
        repository.onUnlock(userPresent = false)

        assertEquals(1, server.drafts)
        // The gate's since is the fixed clock time, and the day row stores the pending gate the
        // server answered with.
        val gate = withTimeout(5_000) { repository.gate.first { it.pending } }
        assertEquals(Instant.parse("2026-03-04T10:00:00Z"), gate.since)
        assertEquals("pending", dao.day("2026-03-04")!!.serverGate)
    }

    @Test
    fun unsentSkipIsQueuedOpensTheGateAndGoesOutLater() = runBlocking {
        prefs.setPlanOn(true)
        repository.onUnlock(userPresent = false)
        // The server goes down after the gate has been opened, so the skip below cannot be sent.
        server.down = true

        // A skip that fails to send is still reported as Kept, and the DAO queues it with the rest
        // reason.
        val result = repository.skip(SkipReason.Rest)

        assertTrue(result is SkipResult.Kept)
        assertEquals(listOf("rest"), dao.skips().map { it.reason })
        // The gate is a combined flow, so a view built before the plan switch's write reached it
        // (plan off) may come first; the skip's own decision follows.
        withTimeout(5_000) { repository.gate.first { it.decision == GateDecision.Off(GateDecision.Why.Skipped) } }

        // Back online, flushSkips sends the queued skip with its client id and day and empties the
        // queue.
        server.down = false
        repository.flushSkips()

        assertTrue(dao.skips().isEmpty())
        assertEquals(listOf("skip-1" to "2026-03-04"), server.skips.map { it.clientId to it.day })
    }

    @Test
    fun skipAnsweredWithAnUnreadableDayStaysQueued() = runBlocking {
        prefs.setPlanOn(true)
        // The body decodes, but its day does not map: a bad body, not a crash of the skip.
        server.day = "4 March"

        // The server is up, but the answer's day "4 March" cannot be read, so the result is still
        // Kept and the skip stays queued.
        val result = repository.skip(SkipReason.Rest)

        assertTrue(result is SkipResult.Kept)
        assertEquals(listOf("rest"), dao.skips().map { it.reason })
    }

    /** A plan server that answers from what it was sent. */
    private class FakeServer : PlanApi {
        /**
         * Counter read and raised by the repository's newId hook.
         */
        var ids = 0
        /**
         * Number of draft calls, checked to be 1 after two unlocks.
         */
        var drafts = 0
        /**
         * When true, skip throws IOException as a lost connection would.
         */
        var down = false
        /**
         * Day string placed in every answer; one test sets it to a value that cannot be read as a
         * date.
         */
        var day = "2026-03-04"
        val skips = mutableListOf<SkipRequestDto>()
        /**
         * Gate reported by every answer; it starts pending and becomes skipped once a skip is
         * accepted.
         */
        private var gate = "pending"

        /**
         * Builds every response from the current day and gate, so answers follow what the server
         * has been sent.
         */
        private fun answer() = PlanTodayDto(
            day = day, status = "draft", gate = gate, version = 1,
            skipsLeft = 2, freeDaysLeft = 3, overruleLeft = 1,
        )

        override suspend fun today(): PlanTodayDto = answer()

        override suspend fun draft(body: DraftRequestDto): DraftResponseDto {
            drafts++
            return DraftResponseDto(started = true, today = answer())
        }

        /**
         * Throws before recording anything, so a failed send leaves skips unchanged and the gate
         * pending.
         */
        override suspend fun skip(body: SkipRequestDto): PlanTodayDto {
            if (down) throw IOException("offline")
            skips += body
            gate = "skipped"
            return answer()
        }

        override suspend fun addBlock(body: BlockAddDto) = answer()

        override suspend fun moveBlock(blockId: String, body: BlockTimesDto) = answer()

        override suspend fun removeBlock(blockId: String) = answer()

        override suspend fun connectCalendar(body: ConnectCalendarRequestDto): GoogleAccountDto =
            GoogleAccountDto(id = 1, googleEmail = "a@b.c")
    }
}
