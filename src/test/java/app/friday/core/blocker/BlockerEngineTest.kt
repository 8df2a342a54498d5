/*
 * Runs BlockerEngine against an in-memory Room database with a hand-driven clock. now is the
 * wall-clock instant and elapsed a monotonic millisecond count, and pass moves both by the same
 * minutes so the two stay consistent. Live usage comes from a mutable map read through StatsUsage,
 * so a test sets an app's usage and then refreshes. stateOf refreshes and returns one package's
 * state, where null means the engine holds no state for it. Each test saves BlockRules and checks
 * the LockState and its cause as time passes, with optional plan-gate and commitment sources
 * adding their own lock causes.
 */
package app.friday.core.blocker

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.friday.core.common.TimeSource
import app.friday.core.config.BlockerConfig
import app.friday.core.data.db.FridayDatabase
import app.friday.core.data.prefs.FocusLevel
import app.friday.core.launcher.LaunchDecision
import app.friday.core.model.AppKey
import app.friday.core.model.LaunchSource
import app.friday.core.usage.LiveUsageToday
import app.friday.core.usage.UsageRepository
import app.friday.core.usage.UsageSnapshot
import app.friday.domain.plan.GateState
import app.friday.domain.plan.PlanCard
import app.friday.domain.plan.PlanRow
import app.friday.domain.plan.PlanStatus
import app.friday.domain.plan.PlanToday
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.BlockWindow
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockKind
import app.friday.domain.blocker.LockNow
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.MonotonicSnapshot
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The blocker engine over a real Room store; only the phone's usage stats are stood in for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockerEngineTest {
    private val pkg = "com.example.feed"
    /**
     * With the UTC zone below, hours and weekdays are read from this instant directly, so the
     * tests start at 10:00 on a Monday.
     */
    private var now = Instant.parse("2026-03-02T10:00:00Z") // a Monday
    /**
     * Changed only by pass, so it advances in step with now.
     */
    private var elapsed = 5_000_000L
    /**
     * StatsUsage holds this same map, so entries changed here are seen on the next refresh.
     */
    private val usage = mutableMapOf<String, LiveUsageToday>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Main-thread queries are allowed because the tests call the store from the Robolectric main
     * thread inside runBlocking.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(),
        FridayDatabase::class.java,
    ).allowMainThreadQueries().build()

    @After fun close() {
        // The scope is cancelled first, so the engine's coroutines stop before the database
        // closes.
        scope.cancel()
        db.close()
    }

    /**
     * For example, pass(61) adds 61 minutes to now and 3_660_000 to elapsed.
     */
    private fun pass(minutes: Long) {
        now = now.plus(Duration.ofMinutes(minutes))
        elapsed += minutes * 60_000
    }

    /**
     * Each call builds a fresh engine over the shared database, scope, usage map and clock.
     */
    private fun engine(gate: PlanGateSource? = null, commitment: CommitmentSource? = null) = BlockerEngine(
        store = RoomBlockerStore(db.blockRuleDao(), db.emergencyUnlockDao()),
        usage = StatsUsage(usage),
        unblockables = AndroidUnblockables(ApplicationProvider.getApplicationContext()) { NoFocus },
        time = object : TimeSource { override fun now() = now },
        scope = scope,
        monotonic = { MonotonicSnapshot(elapsed, 1) },
        config = { BlockerConfig() },
        zone = { ZoneOffset.UTC },
        gate = gate,
        commitment = commitment,
    )

    /**
     * refresh suspends, hence runBlocking; a package with no entry in states gives null.
     */
    private fun BlockerEngine.stateOf(p: String = pkg) = runBlocking { refresh(); state.value.states[p] }

    @Test fun lockNowHoldsUntilItsEnd() = runBlocking {
        val engine = engine()
        // The lock ends an hour after now and records both the wall-clock and the monotonic start.
        val lock = LockNow(now.plus(Duration.ofHours(1)), LockKind.OneHour, now.toEpochMilli(), elapsed, 1)
        assertEquals(SaveResult.Applied, engine.save(BlockRule(pkg, lockNow = lock, createdAt = now)))
        assertEquals(LockCause.LockNow, (engine.stateOf() as LockState.Locked).cause)
        // A looser edit is refused while the lock holds.
        assertEquals(SaveResult.RejectedLooserWhileLocked, engine.unblock(pkg))
        // 61 minutes puts now one minute past the lock's end.
        pass(61)
        assertTrue(engine.stateOf() is LockState.Open)
    }

    @Test fun dailyTimeAndOpensLimitsLockWhenReached() = runBlocking {
        val engine = engine()
        engine.save(BlockRule(pkg, dailyTimeMin = 30, createdAt = now))
        engine.save(BlockRule("com.example.chat", dailyOpens = 5, createdAt = now))
        usage[pkg] = LiveUsageToday(activeMs = 20 * 60_000L, opensBefore = 1)
        usage["com.example.chat"] = LiveUsageToday(activeMs = 0, opensBefore = 4)
        // A 30-minute limit with 20 minutes used leaves 10 minutes, which is 600_000 ms.
        assertEquals(10 * 60_000L, (engine.stateOf() as LockState.Open).timeLeftMs)
        // 4 earlier opens against a limit of 5 still leaves the app open.
        assertTrue(engine.stateOf("com.example.chat") is LockState.Open)

        usage[pkg] = LiveUsageToday(activeMs = 30 * 60_000L, opensBefore = 1)
        usage["com.example.chat"] = LiveUsageToday(activeMs = 0, opensBefore = 5)
        // Usage equal to a limit counts as reached: 30 of 30 minutes and 5 of 5 opens both lock.
        assertEquals(LockCause.DailyTime, (engine.stateOf() as LockState.Locked).cause)
        assertEquals(LockCause.DailyOpens, (engine.stateOf("com.example.chat") as LockState.Locked).cause)
    }

    @Test fun scheduleWindowLocksOnlyInsideIt() = runBlocking {
        val engine = engine()
        val monday = setOf(DayOfWeek.MONDAY)
        // Window bounds are minutes of the day, 540 to 660 here and 720 to 780 for chat; 10:00 is
        // minute 600.
        engine.save(BlockRule(pkg, windows = listOf(BlockWindow(9 * 60, 11 * 60, monday)), createdAt = now))
        engine.save(BlockRule("com.example.chat", windows = listOf(BlockWindow(12 * 60, 13 * 60, monday)), createdAt = now))
        assertEquals(LockCause.Schedule, (engine.stateOf() as LockState.Locked).cause)
        assertTrue(engine.stateOf("com.example.chat") is LockState.Open)
        // Two hours later it is minute 720: past the first window's end and at the second window's
        // start, which already locks.
        pass(120)
        assertTrue(engine.stateOf() is LockState.Open)
        assertEquals(LockCause.Schedule, (engine.stateOf("com.example.chat") as LockState.Locked).cause)
    }

    @Test fun askGrantOpensForItsMinutesFromTheLauncher() = runBlocking {
        val engine = engine()
        val gate = BlockerLaunchGate(engine, engine.unblockables(), { "" })
        val key = AppKey(pkg, "$pkg.Main", 0)
        engine.save(BlockRule(pkg, dailyTimeMin = 60, createdAt = now))
        // The same limited app asks when launched from the drawer but is allowed from the
        // screen-time page.
        assertEquals(LaunchDecision.Ask, gate.check(key, LaunchSource.Drawer))
        assertEquals(LaunchDecision.Allow, gate.check(key, LaunchSource.ScreenTime))

        engine.grantAsk(pkg, 5)
        // The grant shows in state and at the gate only after a refresh.
        engine.refresh()
        assertEquals(now.plus(Duration.ofMinutes(5)), engine.state.value.askGrants.getValue(pkg).until)
        assertEquals(LaunchDecision.Allow, gate.check(key, LaunchSource.Drawer))
        // Six minutes outlasts the five-minute grant, so the drawer asks again.
        pass(6)
        engine.refresh()
        assertEquals(LaunchDecision.Ask, gate.check(key, LaunchSource.Drawer))
    }

    @Test fun emergencyPassesAreCountedPerDay() = runBlocking {
        val engine = engine()
        val lock = LockNow(now.plus(Duration.ofHours(20)), LockKind.Custom, now.toEpochMilli(), elapsed, 1)
        engine.save(BlockRule(pkg, lockNow = lock, createdAt = now))
        // Too short a reason, or an app that is not locked, gets no pass.
        assertNull(engine.grantEmergency(pkg, " a "))
        assertNull(engine.grantEmergency("com.example.other", "Work call"))

        // A pass lasts 15 minutes, and this first one leaves 2 of the 3 for the day.
        val pass = engine.grantEmergency(pkg, "Work call")!!
        assertEquals(now.plus(Duration.ofMinutes(15)), pass.expiresAt)
        assertEquals(pass, (engine.stateOf() as LockState.Open).pass)
        assertEquals(2, engine.state.value.emergencyLeft)
        engine.endEmergency(pkg)
        // Ending the pass restores the lock at once, since the 20-hour lock still holds.
        assertTrue(engine.stateOf() is LockState.Locked)

        // The allowance is used up as 3 − 1 − 2 = 0, so a fourth request gets no pass.
        repeat(2) { engine.grantEmergency(pkg, "Family")!!; engine.endEmergency(pkg) }
        assertEquals(0, engine.state.value.emergencyLeft)
        assertNull(engine.grantEmergency(pkg, "Family"))
        // A new day brings the allowance back.
        pass(14 * 60)
        engine.refresh()
        assertEquals(3, engine.state.value.emergencyLeft)
    }

    @Test fun morningGateLocksUntilTodayIsPlanned() = runBlocking {
        val gated = MutableStateFlow(setOf(pkg))
        // While the package is in the gated set, the engine locks it with PlanPending even though
        // no rule is saved.
        val engine = engine(gate = object : PlanGateSource { override val gated = gated })
        val locked = engine.stateOf() as LockState.Locked
        assertEquals(LockCause.PlanPending, locked.cause)
        assertTrue(GateEdits.holds(engine.state.value))
        gated.value = emptySet()
        // With no rule saved, an emptied gate leaves no state at all rather than Open.
        assertNull(engine.stateOf())
        assertFalse(GateEdits.holds(engine.state.value))
    }

    @Test fun commitmentHoldsTheBlockAndStrictIgnoresOpenAnyway() = runBlocking {
        // The plan's day is the calendar day of now in UTC, so its rows apply at once.
        val day = LocalDate.of(2026, 3, 2)
        // The one block runs from 09:30 to 11:00, which covers 10:00.
        val card = PlanCard(day, rows = listOf(PlanRow(true, "09:30", "11:00", "Write", blockId = "b1")))
        val inputs = MutableStateFlow(
            CommitmentInputs(
                plan = PlanToday(day, PlanStatus.Confirmed, GateState.Confirmed, card = card, zone = ZoneOffset.UTC),
                ticks = emptyMap(),
                doneTasks = emptySet(),
                packages = setOf(pkg),
                level = FocusLevel.Nudge,
                hold = null,
                care = false,
            ),
        )
        val commitment = CommitmentGate({}, {}, inputs, scope, { ZoneOffset.UTC })
        // Waiting for the first change lets the gate compute from its inputs before the engine
        // reads it.
        commitment.changes.first()
        val engine = engine(commitment = commitment)
        assertEquals(LockCause.Commitment, (engine.stateOf() as LockState.Locked).cause)
        assertEquals("b1", engine.state.value.commitment?.blockId)
        // Nudge level: "Open anyway" lets it through until Home shows.
        assertTrue(engine.openAnyway(pkg))
        assertTrue(engine.stateOf() is LockState.Open)
        engine.onHomeShown()
        assertTrue(engine.stateOf() is LockState.Locked)

        inputs.value = inputs.value.copy(level = FocusLevel.Strict)
        // Waits until the Strict level has reached the gate before Open anyway is tried.
        commitment.changes.first { (it as CommitmentInputs).level == FocusLevel.Strict }
        assertFalse(engine.openAnyway(pkg))
        // The block ends at 11:00 and takes the lock with it.
        pass(61)
        // With the commitment over and no rule saved, the package has no state.
        assertNull(engine.stateOf())
    }

    /**
     * Adapts the engine's isAlwaysOpen check to the Unblockables interface that the launch gate
     * takes.
     */
    private fun BlockerEngine.unblockables(): Unblockables = object : Unblockables {
        override fun contains(pkg: String) = isAlwaysOpen(pkg)
    }

    /**
     * A focus source whose current value is always null.
     */
    private object NoFocus : FocusSource {
        override val now = MutableStateFlow(null)
    }

    /** The phone's usage stats, as the blocker reads them. */
    private class StatsUsage(private val today: Map<String, LiveUsageToday>) : UsageRepository {
        /**
         * Both snapshots are empty, so only liveToday carries data in these tests.
         */
        override val latest = UsageSnapshot()
        override val usage = flowOf(UsageSnapshot())
        override suspend fun preload() = latest
        /**
         * A package missing from the map reads as zero time and zero opens.
         */
        override suspend fun liveToday(pkg: String) = today[pkg] ?: LiveUsageToday(0, 0)
        override suspend fun liveToday(packages: Set<String>) = packages.associateWith { liveToday(it) }
        /**
         * Day totals are always unknown here.
         */
        override suspend fun dayTotalMs(epochDay: Long): Long? = null
    }
}
