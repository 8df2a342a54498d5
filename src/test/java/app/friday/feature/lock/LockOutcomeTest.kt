/*
 * Checks the lock page's text and look for each cause of a lock, using the copy from the default
 * blocker config. The copy pairs the config's head with one sub-line per block cause and the
 * labels, and the tests render it for a lock ending at 17:30 UTC in 24-hour time. The look comes
 * from lockLook on a nullable LockCommit: the null receiver covers a lock with no commitment, and
 * LockCommit.of builds the strict, focused and nudge cases.
 */
package app.friday.feature.lock

import app.friday.core.blocker.CommitmentNow
import app.friday.core.config.BlockerConfig
import app.friday.core.config.MoodId
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockCopy
import app.friday.domain.blocker.LockState
import app.friday.domain.blocker.TimeFormat
import java.time.Instant
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** What the lock page shows and offers for each cause of a lock. */
class LockOutcomeTest {
    private val settings = BlockerConfig()
    /**
     * Maps each of the four block causes to the sub-line under its config key; getValue throws if
     * a key is missing.
     */
    private val copy = LockCopy(
        settings.copy.head,
        mapOf(
            LockCause.LockNow to settings.copy.sub.getValue("lockNow"),
            LockCause.Schedule to settings.copy.sub.getValue("schedule"),
            LockCause.DailyTime to settings.copy.sub.getValue("dailyTime"),
            LockCause.DailyOpens to settings.copy.sub.getValue("dailyOpens"),
        ),
        settings.copy.labels,
    )
    private val time = TimeFormat(ZoneOffset.UTC, true)
    private val until = Instant.parse("2026-03-10T17:30:00Z")
    /**
     * A typed null, so lockLook can be called for a lock with no commitment.
     */
    private val noCommit: LockCommit? = null

    @Test
    fun blockCausesNameTheAppAndTheirEndWithTheAngryLookAndAnEmergency() {
        for (cause in listOf(LockCause.LockNow, LockCause.Schedule, LockCause.DailyTime, LockCause.DailyOpens)) {
            val sub = copy.sub(LockState.Locked(cause, until, false), time)
            // Each sub-line must be non-blank and have its placeholders filled, which the test
            // checks as no "{" remaining.
            assertTrue("$cause: $sub", sub.isNotBlank() && !sub.contains("{"))
        }
        assertTrue(copy.head("Instagram").contains("Instagram"))
        // A plain block with no commitment and no plan-gate argument gets the angry mood and keeps
        // the emergency.
        assertEquals(LockLook(MoodId("angry"), true, true, false), noCommit.lockLook(null))
    }

    @Test
    fun planGateAsksForThePlanAndItsLookFollowsTheWorry() {
        assertEquals("Plan first. Then Instagram.", PlanLockCopy.title("Instagram"))
        assertEquals("Drafting your day…", PlanLockCopy.sub(drafting = true))
        // While yesterday comes first, the sub-line is the same whether or not the day is
        // drafting.
        assertEquals(PlanLockCopy.sub(true, yesterdayFirst = true), PlanLockCopy.sub(false, yesterdayFirst = true))
        // The argument to lockLook picks the plan-gate mood: true gives worried, false gives
        // happy.
        assertEquals(MoodId("worried"), noCommit.lockLook(true).mood)
        assertEquals(MoodId("happy"), noCommit.lockLook(false).mood)
        assertTrue(noCommit.lockLook(false).emergency)
    }

    @Test
    fun commitmentShowsItsTaskAndEndAndOnlyAStrictOneWithoutFocusKeepsTheEmergency() {
        val now = CommitmentNow("b1", "t1", "Write the report", until, strict = true, packages = setOf("x"), zone = ZoneOffset.UTC)
        // The end text is built first and passed to of, so the commitment's sub-line shows 17:30
        // in 24-hour time.
        val end = LockCommit.end(now, copy, time)
        val strict = LockCommit.of(now, end)
        assertTrue(strict.title.contains("Write the report"))
        assertTrue(strict.sub.contains("17:30"))
        val look = strict.lockLook(null)
        assertEquals(MoodId("focused"), look.mood)
        assertFalse(look.shake)
        assertTrue(look.emergency)
        assertFalse(look.colour)
        // Focus removes the emergency even from a strict commitment.
        assertFalse(LockCommit.of(now, end, focus = true).lockLook(null).emergency)
        // A non-strict commitment turns the colour on and has no emergency.
        val nudge = LockCommit.of(now.copy(strict = false), end)
        assertTrue(nudge.lockLook(null).colour)
        assertFalse(nudge.lockLook(null).emergency)
    }
}
