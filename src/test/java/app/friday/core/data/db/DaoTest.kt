/*
 * Exercises each DAO of FridayDatabase against a fresh in-memory Room database under Robolectric,
 * so the real schema, queries and foreign keys run without a device. Each test writes rows through
 * the small entity builders at the end of the class. It then reads them back to check replacement,
 * ordering, pruning and cascades. The database is closed after every test.
 */
package app.friday.core.data.db

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.friday.core.data.focus.FocusEmergencyEntity
import app.friday.core.data.focus.FocusSessionEntity
import app.friday.core.data.plan.PlanDayEntity
import app.friday.core.data.plan.PlanSkipEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Every DAO's generated implementation against the real schema, in memory. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DaoTest {

    /**
     * A new in-memory database per test instance, so no rows carry over between tests.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext(),
        FridayDatabase::class.java,
    ).build()

    @After
    fun close() = db.close()

    @Test
    fun labelCacheReplacesAndTouches() = runBlocking {
        val dao = db.appLabelCacheDao()
        dao.upsert(listOf(label("a", "Zed"), label("b", "apps")))
        // The removed entry carries a blank label yet still deletes the Zed row, so removal goes
        // by the row's identity rather than its text.
        dao.replace(upserts = listOf(label("c", "Bravo")), removed = listOf(label("a", "")))
        assertEquals(listOf("apps", "Bravo"), dao.observeAll().first().map { it.label })
        // Every row built by label has 0 as its first field, matching the first argument here, so
        // all rows get lastSeen 99.
        dao.touchUser(0, 99)
        assertTrue(dao.getAll().all { it.lastSeen == 99L })
    }

    @Test
    fun usageDaysAreRewrittenWholeAndPruned() = runBlocking {
        val dao = db.usageDayDao()
        dao.upsert(listOf(usage(1, "old"), usage(5, "gone"), usage(5, "kept")))
        // Day 5 is rewritten whole, so the gone row vanishes and kept gets activeMs 7, while rows
        // before day 3 are deleted, taking day 1's old row.
        dao.replaceDays(days = listOf(5), rows = listOf(usage(5, "kept", activeMs = 7)), deleteBefore = 3)
        val rows = dao.range(0, 10)
        assertEquals(listOf("kept"), rows.map { it.packageName })
        assertEquals(7L, rows.single().activeMs)
        // The hours byte array round-trips unchanged as 1 and 2.
        assertEquals(listOf(1, 2), rows.single().hours.map { it.toInt() })
    }

    @Test
    fun blockRuleSavesItsWindowsAndCascades() = runBlocking {
        val dao = db.blockRuleDao()
        dao.save(rule("com.x"), listOf(window("com.x", 60), window("com.x", 120)))
        // A second save for com.x replaces its windows: the 60 and 120 windows are gone, only 600
        // remains, and dailyOpens becomes 3.
        dao.save(rule("com.x", opens = 3), listOf(window("com.x", 600)))
        val saved = dao.rule("com.x")!!
        assertEquals(3, saved.rule.dailyOpens)
        assertEquals(listOf(600), saved.windows.map { it.startMin })
        dao.save(rule("com.y"), emptyList())
        assertEquals(listOf("com.x", "com.y"), dao.observeRules().first().map { it.rule.packageName })
        dao.delete("com.x")
        assertNull(dao.rule("com.x"))
        // The foreign key's cascade took the windows with the rule.
        dao.save(rule("com.x"), emptyList())
        assertTrue(dao.rule("com.x")!!.windows.isEmpty())
    }

    @Test
    fun emergencyPassesEndClearAndPrune() = runBlocking {
        val dao = db.emergencyUnlockDao()
        dao.insert(pass("com.x", at = 100))
        dao.insert(pass("com.y", at = 200))
        dao.insert(pass("com.x", at = 300))
        // end stamps 350 on both com.x passes and leaves the com.y pass open, as the list below
        // shows in grant order.
        dao.end("com.x", atMs = 350)
        val all = dao.since(0)
        assertEquals(listOf(350L, null, 350L), all.map { it.endedAtMs })
        assertEquals(listOf(200L, 300L), dao.observeSince(150).first().map { it.grantedAtMs })
        // clearPackageBetween drops the com.x pass granted at 300 and clearBetween drops the com.y
        // pass at 200, leaving only the grant at 100, which prune before 101 then removes.
        dao.clearPackageBetween("com.x", 250, 400)
        dao.clearBetween(150, 250)
        assertEquals(listOf(100L), dao.since(0).map { it.grantedAtMs })
        dao.prune(beforeMs = 101)
        assertTrue(dao.since(0).isEmpty())
    }

    @Test
    fun planDaysAndSkipsRoundTrip() = runBlocking {
        val dao = db.planDao()
        dao.saveDay(PlanDayEntity("2026-01-02", 5L, "open", localSkipped = true, draftAsked = false))
        dao.addSkip(PlanSkipEntity("c1", 7, "2026-01-02", "sick", counts = true, createdAtMs = 1))
        assertEquals(true, dao.day("2026-01-02")!!.localSkipped)
        assertEquals(listOf("c1"), dao.skips().map { it.clientId })
        dao.dropSkip("c1")
        // Pruning with the following day removes the saved day, and the skip was already dropped
        // by id.
        dao.pruneDays("2026-01-03")
        assertTrue(dao.skips().isEmpty())
        assertNull(dao.day("2026-01-02"))
    }

    @Test
    fun focusSessionClosesOnceByEmergency() = runBlocking {
        val dao = db.focusDao()
        dao.insert(FocusSessionEntity("s1", null, null, "read", true, 1_000, 2_000, allowedApps = "[]", appsOn = true, notificationsOn = true, callsOn = false))
        assertEquals("s1", dao.open()!!.id)
        // endByEmergency reports one session changed; the later close returns 0 because the
        // session is no longer open, so a session closes only once.
        assertEquals(1, dao.endByEmergency(FocusEmergencyEntity(sessionId = "s1", reason = "call", grantedAtMs = 1_500)))
        assertEquals(0, dao.close("s1", 1_600, false))
        assertNull(dao.open())
        // The emergency grant at 1,500 falls inside the queried range from 0 to 2,000.
        assertEquals(listOf(1_500L), dao.emergencyGrants(0, 2_000))
    }

    private fun label(cls: String, text: String) = AppLabelCacheEntity(0, "pkg", cls, text, 1)

    private fun usage(day: Long, pkg: String, activeMs: Long = 1) =
        UsageDayEntity(day, 0, pkg, activeMs, 1, activeMs, byteArrayOf(1, 2))

    private fun rule(pkg: String, opens: Int? = null) =
        BlockRuleEntity(pkg, null, null, null, null, null, null, opens, 1, 2)

    private fun window(pkg: String, start: Int) = BlockWindowEntity(packageName = pkg, startMin = start, endMin = start + 30, daysMask = 5)

    private fun pass(pkg: String, at: Long) =
        EmergencyUnlockEntity(packageName = pkg, reason = "why", grantedAtMs = at, expiresAtMs = at + 60)
}
