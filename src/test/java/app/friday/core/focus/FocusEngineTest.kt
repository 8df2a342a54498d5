/*
 * Runs the focus engine end to end under Robolectric, with an in-memory Room database, a wall
 * clock and an elapsed counter that the test moves by hand, and a sync stub that records each
 * request. The engine is built on first use, so the accessibility setting and the sync-state row
 * are in place before it exists. Each test starts a session, calls pass to move both clocks, then
 * calls check, endByHold or emergency. It then reads the engine's state and now flows and looks up
 * the op row the log wrote for the session.
 */
package app.friday.core.focus

import android.app.Application
import android.content.Context
import android.provider.Settings
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.friday.core.blocker.BlockerHealth
import app.friday.core.common.TimeSource
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.focus.FocusLog
import app.friday.core.data.work.SyncReason
import app.friday.core.data.work.SyncStateEntity
import app.friday.core.data.work.WorkSync
import app.friday.core.notifications.NotificationCounts
import app.friday.core.notifications.NotificationHold
import app.friday.domain.work.IdSource
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Focus sessions through the real engine, switches, clock and Room-backed log. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FocusEngineTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The TimeSource stub reads this field on every call, so the engine, the store and the log all
     * see each pass at once. Sessions start at 10:00 UTC, so a 25-minute session plans to end at
     * 10:25.
     */
    private var now = Instant.parse("2026-03-02T10:00:00Z")
    /**
     * The elapsed lambda reads this counter, and pass keeps it in step with now.
     */
    private var elapsed = 1_000_000L
    /**
     * Only request on the sync stub appends here; the first test expects exactly one Focus entry
     * after a session ends.
     */
    private val syncs = mutableListOf<SyncReason>()
    /**
     * A SupervisorJob keeps one failed child from cancelling the rest of the scope; close cancels
     * the scope after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Main-thread queries are allowed because the tests call DAOs straight from runBlocking on the
     * test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, FridayDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    /**
     * Lazy, so this setup runs inside the first test statement that touches the engine.
     */
    private val engine: FocusEngine by lazy {
        // The accessibility service is on, so the apps switch is granted.
        Settings.Secure.putString(
            context.contentResolver,
            "enabled_accessibility_services",
            "${context.packageName}/app.friday.core.blocker.FridayAccessibilityService",
        )
        runBlocking { db.workDao().saveSyncState(SyncStateEntity(0, 1L, null, null, null, null, null)) }
        // A fresh object reads the mutable field on each call rather than copying a value at build
        // time.
        val time = object : TimeSource { override fun now() = now }
        var id = 0
        // Hands out "op-1", "op-2" and so on, in the order of next() calls.
        val ids = object : IdSource { override fun next() = "op-${++id}" }
        val sync = object : WorkSync {
            override suspend fun keepFresh() {}
            override suspend fun request(reason: SyncReason) { syncs += reason }
            override suspend fun schedule() {}
            override suspend fun cancel() {}
        }
        // The store joins the focus DAO, the Room-backed log (with the same ids, clock and sync
        // stub) and a preferences file named "focus".
        val store = RoomFocusStore(db.focusDao(), FocusLog(db, ids, time, sync), context.getSharedPreferences("focus", 0))
        val health = BlockerHealth(context, NotificationCounts())
        // Reasons must be 3 to 60 characters, one emergency is allowed per day, and days are cut
        // in UTC.
        FocusEngine(
            store = store,
            switches = AndroidFocusSwitches(context, health, NotificationHold(), FocusCalls(context)),
            clock = AndroidFocusClock(context),
            time = time,
            elapsed = { elapsed },
            scope = scope,
            io = Dispatchers.IO,
            reasonChars = { 3..60 },
            emergencyPerDay = { 1 },
            zone = { ZoneOffset.UTC },
        )
    }

    /**
     * The scope is cancelled before the database closes, so no launched IO work outlives the
     * database.
     */
    @After fun close() {
        scope.cancel()
        db.close()
    }

    /**
     * Moves both clocks by the same amount: pass(24) takes now from 10:00 to 10:24 and adds
     * 1_440_000 ms to elapsed.
     */
    private fun pass(minutes: Long) {
        now = now.plus(Duration.ofMinutes(minutes))
        elapsed += minutes * 60_000
    }

    /**
     * A 25-minute session with only the apps switch chosen and one package allowed through.
     */
    private fun request(deep: Boolean = false) = FocusRequest(
        minutes = 25,
        deep = deep,
        allowed = setOf("com.example.notes"),
        choice = FocusChoice(apps = true, notifications = false, calls = false),
    )

    /**
     * Null until the log has written an op for that session id.
     */
    private suspend fun logged(id: String) = db.workDao().focusOp(id)

    @Test fun sessionStartsIsCheckedAndEndsOnTimeWithItsLogQueued() = runBlocking {
        // While a session runs, a second start returns null.
        val session = engine.start(request())!!
        assertNull(engine.start(request()))
        val now = engine.now.value!!
        assertEquals(session.id, now.sessionId)
        assertTrue(now.covers)
        assertEquals(setOf("com.example.notes"), now.allowed)

        pass(24)
        engine.check()
        // 25 planned minutes minus 24 passed leaves 60_000 ms, and no log row exists yet.
        assertEquals(60_000L, engine.state.value.leftMs)
        assertNull(logged(session.id))

        pass(1)
        engine.check()
        // At 10:25 check finishes the session on plan: endedAt equals plannedEndAt and endedEarly
        // is false.
        val finished = engine.state.value.finished!!
        assertNull(engine.state.value.running)
        assertNull(engine.now.value)
        assertFalse(finished.endedEarly)
        assertEquals(session.plannedEndAt, finished.endedAt)
        assertNotNull(logged(session.id))
        // Finishing queues exactly one Focus sync.
        assertEquals(listOf(SyncReason.Focus), syncs)
    }

    @Test fun holdEndsANormalSessionEarlyButNotADeepOne() = runBlocking {
        val session = engine.start(request())!!
        pass(5)
        // A hold ends a normal session at the current time (10:05 here) and marks it as ended
        // early.
        assertTrue(engine.endByHold())
        assertTrue(engine.state.value.finished!!.endedEarly)
        assertEquals(this@FocusEngineTest.now, engine.state.value.finished!!.endedAt)
        assertNotNull(logged(session.id))

        engine.start(request(deep = true))!!
        // On a deep session the hold is refused and the session keeps running.
        assertFalse(engine.endByHold())
        assertNotNull(engine.state.value.running)
    }

    @Test fun emergencyEndsADeepSessionOnceADay() = runBlocking {
        engine.start(request())!!
        // An emergency only applies to deep sessions, so a normal session answers NotDeep.
        assertEquals(EmergencyResult.NotDeep, engine.emergency("Work call"))
        // Ends the normal session so that a new one can start.
        engine.endByHold()

        val deep = engine.start(request(deep = true))!!
        assertEquals(1, engine.state.value.emergencyLeft)
        // The padded "ok" fails the 3..60 rule even though it is six characters with its spaces,
        // so the spaces are not counted.
        assertEquals(EmergencyResult.BadReason, engine.emergency("  ok  "))
        assertEquals(EmergencyResult.Ended, engine.emergency("Work call"))
        assertTrue(engine.state.value.finished!!.endedEarly)
        // With a limit of one per day, a single Ended brings emergencyLeft from 1 to 0.
        assertEquals(0, engine.state.value.emergencyLeft)
        assertNotNull(logged(deep.id))

        engine.start(request(deep = true))!!
        // The second deep session on the same UTC day gets NoneLeft and keeps running.
        assertEquals(EmergencyResult.NoneLeft, engine.emergency("Work call"))
        assertNotNull(engine.state.value.running)
    }
}
