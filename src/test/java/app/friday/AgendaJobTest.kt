package app.friday

import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import java.time.LocalDate
import org.junit.After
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
    }
}
