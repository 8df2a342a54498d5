/*
 * Feeds made-up usage events into UsageAggregator in UTC and reads the per-day, per-app totals
 * back. A predicate drops the package "launcher" from counting. Times come from at, relative to
 * day0. snapshot credits open sessions up to the given instant, drainBefore hands over and removes
 * closed days, and state() lets a new aggregator carry on where an old one stopped.
 */
package app.friday.core.usage

import app.friday.core.model.AppUsage
import app.friday.core.model.DayUsage
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The credit engine's rules: day and hour splitting, provisional ends, locked time, projection. */
class UsageAggregatorTest {

    private val day0 = LocalDate.of(2024, 3, 10)
    private val min = 60_000L

    /** Epoch ms of [hour]:[minute]:[second] UTC, [plusDays] after day0. */
    private fun at(hour: Int, minute: Int, second: Int = 0, plusDays: Long = 0): Long =
        day0.plusDays(plusDays).atTime(hour, minute, second).toInstant(ZoneOffset.UTC).toEpochMilli()

    /**
     * The predicate counts every package except "launcher".
     */
    private fun aggregator(state: AggregatorState = AggregatorState()) =
        UsageAggregator(ZoneOffset.UTC, 0, { it != "launcher" }, state)

    /**
     * The class name is the package plus ".Main". Device-wide events use the empty package.
     */
    private fun UsageAggregator.feed(vararg events: Pair<Long, UsageEventKind>, pkg: String = "com.a") =
        events.forEach { (t, kind) -> accept(UsageEvent(t, kind, pkg, "$pkg.Main")) }

    /**
     * Null when the day or the app has no entry.
     */
    private fun List<DayUsage>.app(day: Long, pkg: String = "com.a"): AppUsage? =
        firstOrNull { it.epochDay == day0.toEpochDay() + day }?.forApp(0, pkg)

    @Test
    fun sessionOverMidnightSplitsIntoDaysAndWallClockHours() {
        val agg = aggregator()
        agg.feed(at(22, 50) to UsageEventKind.ActivityResumed)
        agg.feed(at(0, 45, plusDays = 1) to UsageEventKind.ScreenNonInteractive, pkg = "")

        // 22:50 to 00:45 splits into 70 minutes on day 0 (600 s in hour 22 and 3600 s in hour 23)
        // and 45 minutes on day 1 (2700 s in hour 0). Only day 0 counts the open.
        val days = agg.snapshot(at(1, 0, plusDays = 1))
        val first = days.app(0)!!
        assertEquals(70 * min, first.activeMs)
        assertEquals(1, first.opens)
        assertEquals(600, first.hourSeconds[22])
        assertEquals(3600, first.hourSeconds[23])
        val second = days.app(1)!!
        assertEquals(45 * min, second.longestMs)
        assertEquals(2700, second.hourSeconds[0])
        assertEquals(0, second.opens)

        // Draining hands over the closed day once and leaves today in place.
        assertEquals(listOf(day0.toEpochDay()), agg.drainBefore(day0.toEpochDay() + 1).map { it.epochDay })
        assertNull(agg.snapshot(at(1, 0, plusDays = 1)).app(0))
    }

    @Test
    fun quickReturnKeepsTheSessionWhileALateOneCountsANewOpen() {
        val agg = aggregator()
        // A 1 s gap joins the first two stretches into one 20-minute session, gap included. A 3 s
        // gap starts a second open of 10 minutes, so the totals are 30 minutes, 2 opens and a
        // longest of 20 minutes.
        agg.feed(
            at(10, 0) to UsageEventKind.ActivityResumed,
            at(10, 10) to UsageEventKind.ActivityPaused,
            at(10, 10, 1) to UsageEventKind.ActivityResumed,
            at(10, 20) to UsageEventKind.ActivityPaused,
            at(10, 20, 3) to UsageEventKind.ActivityResumed,
            at(10, 30, 3) to UsageEventKind.ActivityPaused,
        )
        agg.advanceTo(at(10, 31))
        val a = agg.snapshot(at(10, 31)).app(0)!!
        assertEquals(30 * min, a.activeMs)
        assertEquals(2, a.opens)
        assertEquals(20 * min, a.longestMs)
    }

    @Test
    fun lockedOrDarkTimeAndUncountedAppsEarnNothing() {
        val agg = aggregator()
        agg.feed(at(9, 0) to UsageEventKind.ActivityResumed)
        agg.feed(at(9, 10) to UsageEventKind.KeyguardShown, pkg = "")
        agg.feed(at(9, 30) to UsageEventKind.KeyguardHidden, pkg = "")
        agg.feed(at(9, 40) to UsageEventKind.ActivityResumed, pkg = "launcher")
        agg.feed(at(9, 50) to UsageEventKind.ScreenNonInteractive, pkg = "")
        // Resumed while dark: nothing starts until the screen comes back.
        agg.feed(at(10, 0) to UsageEventKind.ActivityResumed)
        agg.feed(at(10, 5) to UsageEventKind.ScreenInteractive, pkg = "")
        agg.feed(at(10, 15) to UsageEventKind.ScreenNonInteractive, pkg = "")
        // A crash leaves the session open with no shutdown event; the downtime up to the next
        // startup is dark too.
        agg.feed(
            at(10, 20) to UsageEventKind.ScreenInteractive,
            at(10, 50) to UsageEventKind.DeviceStartup,
            at(10, 55) to UsageEventKind.ScreenNonInteractive,
            pkg = "",
        )

        val days = agg.snapshot(at(11, 0))
        // Credited time: 9:00–9:10 before the lock, 9:30–9:40 until the launcher takes over, and
        // 10:05–10:15 once the screen is on. Nothing counts from 10:20 to the 10:50 startup, so
        // the total is 30 minutes.
        assertEquals(30 * min, days.app(0)!!.activeMs)
        assertNull(days.app(0, "launcher"))
    }

    @Test
    fun openSessionIsProjectedButCreditedOnlyOnceAndSurvivesARestore() {
        val agg = aggregator()
        agg.feed(at(8, 0) to UsageEventKind.ActivityResumed)
        // The open session is projected to the snapshot instant: 8:00 to 8:30 is 30 minutes.
        assertEquals(30 * min, agg.snapshot(at(8, 30)).app(0)!!.activeMs)

        val resumed = aggregator(agg.state())
        resumed.feed(at(8, 40) to UsageEventKind.ScreenNonInteractive, pkg = "")
        // The restored state carries the 8:00 start, so the screen going off at 8:40 credits 40
        // minutes in all, not the 30 projected earlier plus 40, and the open count is still 1.
        assertEquals(40 * min, resumed.snapshot(at(9, 0)).app(0)!!.activeMs)
        assertEquals(1, resumed.snapshot(at(9, 0)).app(0)!!.opens)
    }
}
