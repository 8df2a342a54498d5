package app.friday

import androidx.work.ListenableWorker.Result
import app.friday.nav.Destination
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import java.time.LocalDate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 17: the background workers the app enqueues, run against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class SyncJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun workSyncPullsTheServersTaskAndPushesItsTickAndTheWakeTimeAndTheDashboardPassRuns() {
        // Another device put a task on the server.
        run.remote(
            "POST", "api/v1/work/ops",
            """{"commands":[{"op_id":"o1","type":"add_task","id":"t1","title":"Call the bank","due_on":"${LocalDate.now()}"}]}""",
        )
        run.start().signIn()
        // The sign-in's sync pulls it onto home's sheet, where it is ticked into the outbox.
        assertEquals(Result.success(), run.runWork("work-sync"))
        run.click("Mark Call the bank done")
        assertEquals(Result.success(), run.runWork("work-sync"))
        val done = JSONObject(run.remote("GET", "api/v1/work")).getJSONArray("completions")
        assertEquals("t1", done.getJSONObject(0).getString("task_id"))

        // A wake time changed in Settings goes up with the sync the change asks for.
        run.open(Destination.Settings(section = "day"))
        run.click("Wake time")
        run.click("6 o'clock")
        run.click("OK")
        run.waitFor("Wake time, 6:00 AM")
        assertEquals(Result.success(), run.runWork("work-sync"))
        assertEquals("06:00", JSONObject(run.remote("GET", "api/v1/me")).getString("day_start"))

        // The periodic dashboard pass, scheduled at sign-in, runs as WorkManager runs it (the
        // snapshot home fetched at sign-in is still fresh, so it keeps it).
        assertEquals(Result.success(), run.runWork("dashboard-sync"))
    }
}
