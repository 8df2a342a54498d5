package app.friday

import androidx.work.ListenableWorker.Result
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 14: home's agenda and briefing, from the dashboard of the signed-in account. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class AgendaJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun homeShowsTheDashboardsTasksOnceSignedIn() {
        run.remote(
            "POST", "api/v1/work/ops",
            """{"commands":[{"op_id":"o1","type":"add_task","id":"t1","title":"Call the bank","due_on":"${LocalDate.now()}"}]}""",
        )
        run.start().signIn()
        run.waitFor { "Call the bank" in it || "1 to-do due" in it }

        // Another device deletes the to-do before home's tick on it reaches the server, which
        // refuses the tick; home says why the tick is undone.
        assertEquals(Result.success(), run.runWork("work-sync"))
        run.remote("POST", "api/v1/work/ops", """{"commands":[{"op_id":"o2","type":"delete_task","id":"t1"}]}""")
        run.click("Mark Call the bank done")
        assertEquals(Result.success(), run.runWork("work-sync"))
        run.waitFor("That task was deleted.")
    }
}
