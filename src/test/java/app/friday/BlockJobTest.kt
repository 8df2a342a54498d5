package app.friday

import android.content.Intent
import app.friday.core.blocker.LockIntents
import app.friday.core.model.LaunchSource
import app.friday.domain.blocker.BlockRule
import app.friday.domain.blocker.BlockWindow
import app.friday.domain.blocker.LockState
import java.time.DayOfWeek
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 3: a scheduled block locks an app, its launch shows the lock page, and an emergency pass opens it. */
@RunWith(RobolectricTestRunner::class)
class BlockJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun blockedAppShowsTheLockPageAndAnEmergencyPassOpensIt() {
        run.start()
        val blocker = run.activity.blocker
        val game = "com.example.game"
        val allDay = BlockWindow(0, 1439, DayOfWeek.entries.toSet())
        run.pumping { blocker.save(BlockRule(game, windows = listOf(allDay))) }
        assertTrue(run.pumping { blocker.decide(game, LaunchSource.Drawer) } is LockState.Locked)

        // The accessibility service brings the launcher forward with this intent when the app shows.
        run.controller.newIntent(
            Intent(LockIntents.ACTION_SHOW_LOCK).setClassName(run.activity, MainActivity::class.java.name)
                .putExtra(LockIntents.EXTRA_PACKAGE, game),
        )
        run.waitFor("Emergency unlock")
        assertFalse("All apps" in run.texts())

        // The emergency pass: a reason, then the 30-second hold.
        run.click("Emergency unlock")
        run.type("my boss is calling")
        run.act("Hold for 30 seconds to unlock")
        repeat(320) { run.idle() }
        assertFalse("Emergency unlock" in run.texts())
        val open = run.pumping { blocker.decide(game, LaunchSource.Lock) }
        assertTrue("$open", open is LockState.Open && open.pass != null)
    }
}
