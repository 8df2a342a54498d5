/*
 * Builds screen time ui from a fixed usage snapshot and checks the day and week views, then checks
 * the block sheet draft against unlocked and locked rules. The snapshot grants access and holds
 * two days: yesterday, Alpha for 60 minutes; today, Alpha for 30 minutes with three opens plus
 * Beta for 90. Labels are keyed by the leading 0 that each usage record carries and the package
 * name, and Cosy has a label but no usage. buildScreenTimeUi turns that data, a selection, a
 * 100-minute budget, the resources and a UK locale into a total, used and unused rows, and seven
 * bars.
 */
package app.friday.feature.screentime

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.friday.core.config.BlockerConfig
import app.friday.core.model.AppUsage
import app.friday.core.model.DayUsage
import app.friday.core.usage.UsageAccessState
import app.friday.core.usage.UsageSnapshot
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.LockCause
import app.friday.domain.blocker.LockState
import java.time.Instant
import java.time.ZoneOffset
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Screen time for a day and a week, and the block sheet's draft as the rule it saves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenTimeRulesTest {
    private val resources = ApplicationProvider.getApplicationContext<Application>().resources
    private val now = Instant.parse("2026-12-16T12:00:00Z")
    /**
     * Today as a UTC epoch day, so the two days in the snapshot are today - 1 and today.
     */
    private val today = now.atZone(ZoneOffset.UTC).toLocalDate().toEpochDay()

    private fun use(pkg: String, minutes: Long, opens: Int = 1) =
        AppUsage(0L, pkg, minutes * 60_000L, opens, minutes * 60_000L, List(24) { 0 })

    private val data = ScreenTimeData(
        snapshot = UsageSnapshot(
            access = UsageAccessState.Granted,
            week = listOf(
                DayUsage(today - 1, listOf(use("a.alpha", 60))),
                DayUsage(today, listOf(use("a.alpha", 30, opens = 3), use("b.beta", 90))),
            ),
        ),
        labels = mapOf("0:a.alpha" to "Alpha", "0:b.beta" to "Beta", "0:c.cosy" to "Cosy"),
        now = now,
        zone = ZoneOffset.UTC,
    )

    @Test
    fun aDayListsItsAppsBusiestFirstWithTheUnusedLabelledApart() {
        val ui = buildScreenTimeUi(data, Selection(), budgetMinutes = 100, resources, Locale.UK)
        // Today's total is 30 + 90 = 120 minutes, shown as 2h 00m.
        assertEquals("2h 00m", ui.total)
        assertEquals(listOf("Beta", "Alpha"), ui.used.map { it.name })
        assertEquals(listOf("1h 30m", "30m"), ui.used.map { it.time })
        // The busiest app, Beta, has a fraction of 1.
        assertEquals(1f, ui.used.first().fraction)
        // Cosy has a label but no usage, so it is listed as unused.
        assertEquals(listOf("Cosy"), ui.unused.map { it.name })
        // Seven bars ending today; only today's 120 minutes go over the 100-minute budget.
        assertEquals(7, ui.bars.size)
        assertEquals(listOf(false, false, false, false, false, false, true), ui.bars.map { it.over })
        assertTrue(ui.bars.last().today && ui.bars.last().selected)
    }

    @Test
    fun aWeekSumsEachAppOverItsDays() {
        val ui = buildScreenTimeUi(data, Selection(mode = RangeMode.Week), budgetMinutes = 100, resources, Locale.UK)
        // The week's total is 60 + 30 + 90 = 180 minutes.
        assertEquals("3h 00m", ui.total)
        // Alpha's 60 + 30 ties Beta's 90; the tie goes by label.
        assertEquals(listOf("Alpha", "Beta"), ui.used.map { it.name })
        assertEquals(listOf("1h 30m", "1h 30m"), ui.used.map { it.time })
        // In week mode, no day bar is selected.
        assertTrue(ui.bars.none { it.selected })
    }

    @Test
    fun theBlockDraftStartsFromTheRuleAndRefusesLooserEditsWhileLocked() {
        val config = BlockerConfig()
        val fresh = BlockSheetApp("a.alpha", "Alpha", null, null, 0L, 0, 0L)
        // A new app with no rule gets a draft daily time limit at the config's default, opens on
        // the daily-limit tab, and can be saved.
        val draft = BlockSheetDraft.create(fresh, config, now)
        assertEquals(BlockRule("a.alpha", dailyTimeMin = config.dailyLimit.timeDefaultMin, createdAt = now), draft.rule)
        assertEquals(BlockSheetTab.DailyLimit, draft.tab)
        assertTrue(draft.canSave(fresh, config))

        val rule = BlockRule("a.alpha", dailyTimeMin = 30, createdAt = now)
        // The app is locked by the daily time cause under a 30-minute rule.
        val locked = fresh.copy(originalRule = rule, lockState = LockState.Locked(LockCause.DailyTime, null, true))
        val held = BlockSheetDraft.create(locked, config, now)
        // Loosening the limit to 60 minutes while locked returns the very same draft instance.
        assertSame(held, held.edit(locked) { it.copy(dailyTimeMin = 60) })
        assertFalse(held.canSave(locked, config))
        // Tightening the limit to 15 minutes is accepted, and the draft can be saved.
        val stricter = held.edit(locked) { it.copy(dailyTimeMin = 15) }
        assertEquals(15, stricter.rule.dailyTimeMin)
        assertTrue(stricter.canSave(locked, config))
        // A limit above the ladder steps down to the top stop, the nearest below it.
        val ladder = config.dailyLimit.timeLadderMin
        assertEquals(ladder.last(), stepLadder(ladder, ladder.last() + 30, -1))
    }
}
