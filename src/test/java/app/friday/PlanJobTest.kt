package app.friday

import android.content.Intent
import app.friday.nav.Destination
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 10: the day's first unlock drafts the plan on the server, "Not today" skips the day, and the
 * evening check-in is saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class PlanJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    private fun planSays(status: String) = run.remoteHas("api/v1/plan/today", "\"status\":\"$status\"")

    @Test
    fun firstUnlockDraftsTheDayAndNotTodaySkipsIt() {
        run.remote(
            "POST", "api/v1/work/ops",
            """{"commands":[{"op_id":"o1","type":"add_task","id":"t1","title":"Write the report","due_on":"${LocalDate.now()}","estimate_min":30}]}""",
        )
        run.start().signIn()
        // The day's window runs from wake on all day, so the unlock counts whatever the time.
        run.pumping { run.activity.prefs.setWake("00:00"); run.activity.prefs.setWindDown("00:00") }
        // The user locks the phone and unlocks it: home comes back and the unlock is broadcast.
        run.controller.pause().stop()
        run.activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        run.controller.start().resume()
        run.idle(1_000)
        run.activity.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertTrue(planSays("draft"))

        run.open(Destination.Chat)
        run.waitFor("Write the report")
        run.click("Not today")
        run.click("I'm sick")
        assertTrue(planSays("skipped"))
        // The day's plan card folds once skipped, and the check-in is saved from its chip.
        run.waitFor("▤ Plan · skipped today")
        run.type("How did today go?")
        run.click("Send")
        run.click("Save")
        assertTrue(run.remoteHas("api/v1/plan/today", "\"evening\":\"saved\""))
    }
}
