/*
 * Checks BlockEvaluator.evaluate, which takes rules, per-package usage, emergency passes, the
 * foreground package, the current instant, a zone and a monotonic clock snapshot, and returns a
 * lock state per package plus nextChangeAt, the earliest instant any state can change. Most tests
 * route one rule for one package through the evaluate helper and assert both the state and the
 * next change time. The +01:00 offset in at() matches the test zone's offset on that day, so the
 * instants and the local times the evaluator computes agree.
 */
package app.friday.domain.blocker

import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BlockEvaluatorTest {
    private val zone = ZoneId.of("Europe/Berlin")
    private val app = "com.example.feed"
    /**
     * One hour of elapsed time on boot 1. The lock-now rule below was set at elapsed 1_800_000 on
     * the same boot, so the evaluator sees half an hour gone on the monotonic clock.
     */
    private val clock = MonotonicSnapshot(elapsedMs = 3_600_000, bootCount = 1)

    /** 2026-03-04 (a Wednesday) at [hhmm] local time. */
    private fun at(hhmm: String): Instant = Instant.parse("2026-03-04T${hhmm}:00+01:00")

    /**
     * Defaults give zero active time and zero opens, no passes and nothing in the foreground, so
     * each test sets only what its case needs.
     */
    private fun evaluate(rule: BlockRule, now: Instant, usage: UsageToday = UsageToday(0, 0), passes: List<EmergencyPass> = emptyList(), foreground: String? = null) =
        BlockEvaluator.evaluate(listOf(rule), mapOf(app to usage), passes, foreground, now, zone, clock)

    @Test
    fun scheduleLocksInsideItsWindowAndWakesAtItsEdges() {
        // 23:00 to 02:00 runs past midnight, so Tuesday's window still holds at 01:00 Wednesday.
        val night = BlockRule(app, windows = listOf(BlockWindow(23 * 60, 2 * 60, setOf(DayOfWeek.TUESDAY))))
        // Tuesday 23:00 plus the window's span gives an end of 02:00 Wednesday, which covers
        // 01:00.
        val inside = evaluate(night, at("01:00"))
        // The lock ends at the window end. The last argument is false here, but true for the
        // daily-limit lock below.
        assertEquals(LockState.Locked(LockCause.Schedule, at("02:00"), false), inside.states[app])
        assertEquals(at("02:00"), inside.nextChangeAt)
        val work = BlockRule(app, windows = listOf(BlockWindow(9 * 60, 17 * 60, setOf(DayOfWeek.WEDNESDAY))))
        val before = evaluate(work, at("08:00"))
        // Outside its window a ruled app stays Open, marked guarded because a rule still watches
        // it; the state changes next at the window start.
        assertEquals(LockState.Open(guarded = true), before.states[app])
        assertEquals(at("09:00"), before.nextChangeAt)
    }

    @Test
    fun dailyLimitsLockTillMidnight() {
        // Local midnight of the next day, which is where a daily limit lifts.
        val midnight = at("00:00").plusSeconds(24 * 3600)
        // A 30-minute daily allowance; 31 minutes used is over it, so the app locks until
        // midnight.
        val timed = BlockRule(app, dailyTimeMin = 30)
        assertEquals(
            LockState.Locked(LockCause.DailyTime, midnight, true),
            evaluate(timed, at("10:00"), UsageToday(activeMs = 31 * 60_000L, opensBefore = 0)).states[app],
        )
        // In the foreground, the rest of the allowance is the next wake time.
        val open = evaluate(timed, at("10:00"), UsageToday(20 * 60_000L, 0), foreground = app)
        // 30 − 20 = 10 minutes left, reported only while the app is in front.
        assertEquals(LockState.Open(guarded = true, timeLeftMs = 10 * 60_000L), open.states[app])
        // 10:00 plus the 10 minutes left gives 10:10.
        assertEquals(at("10:10"), open.nextChangeAt)
        val opens = BlockRule(app, dailyOpens = 3)
        // Three opens already made reach the cap of three, so the lock cause is DailyOpens.
        assertEquals(LockCause.DailyOpens, (evaluate(opens, at("10:00"), UsageToday(0, 3)).states[app] as LockState.Locked).cause)
    }

    @Test
    fun passOpensOverLockNowWhichOutranksSchedule() {
        val until = at("11:00")
        val rule = BlockRule(
            app,
            lockNow = LockNow(until, LockKind.OneHour, setAtWallMs = at("10:00").toEpochMilli(), setAtElapsedMs = 1_800_000, bootCount = 1),
            windows = listOf(BlockWindow(9 * 60, 17 * 60, DayOfWeek.entries.toSet())),
        )
        // Set at 10:00 and half an hour gone on the monotonic clock: it ends at 11:00.
        assertEquals(LockState.Locked(LockCause.LockNow, until, false), evaluate(rule, at("10:30")).states[app])
        // The pass runs from 10:20 to 10:35 and so covers 10:30.
        val pass = EmergencyPass(app, "call", at("10:20"), at("10:35"))
        val state = evaluate(rule, at("10:30"), passes = listOf(pass)).states[app]
        // Inside the pass the app opens despite both lock-now and the all-day schedule, stays
        // guarded, and carries the pass.
        assertEquals(LockState.Open(guarded = true, pass = pass), state)
    }

    @Test
    fun gatedAndCommittedAppsWithoutRulesAreHeld() {
        // No rules and no usage: only the gated, committed and letThrough sets decide. "c" is
        // committed but let through.
        val result = BlockEvaluator.evaluate(
            emptyList(), emptyMap(), emptyList(), null, at("10:00"), zone, clock,
            gated = setOf("a"), committed = setOf("b", "c"), committedUntil = at("12:00"), letThrough = setOf("c"),
        )
        // A pending plan has no known end, so its lock carries null.
        assertEquals(LockState.Locked(LockCause.PlanPending, null, false), result.states["a"])
        assertEquals(LockState.Locked(LockCause.Commitment, at("12:00"), false), result.states["b"])
        assertTrue(result.states["c"] is LockState.Open)
        // Only the commitment has an end, so it sets the next change time.
        assertEquals(at("12:00"), result.nextChangeAt)
    }
}
