package app.friday

import app.friday.nav.Destination
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 9: a goal made on the goals page reaches the server, and its card opens the goal's page. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class GoalsJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun newGoalReachesTheServerAndOpensItsPage() {
        run.start().signIn()
        run.open(Destination.Goals)
        run.click("New goal")
        run.type("Read more")
        run.click("Create")
        run.waitFor("Goal added: Read more")
        // The outbox goes out through the work-sync worker the dispatch enqueued.
        run.runWork("work-sync")
        assertTrue("\"title\":\"Read more\"" in run.remote("GET", "api/v1/work"))

        run.click("Read more")
        run.waitFor("Add a task to Read more")
        run.waitFor("Nothing logged for Read more yet.")
    }
}
