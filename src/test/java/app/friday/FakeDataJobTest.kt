package app.friday

import app.friday.nav.Destination
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 19, fake-data mode: switched on in Settings → Debug, the tasks list takes the scenario's day. */
@RunWith(RobolectricTestRunner::class)
class FakeDataJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun fakeDataSwitchedOnInSettingsFillsTheTasksListWithTheScenarios() {
        run.start()
        run.open(Destination.Settings(section = "debug"))
        run.click("Fake data")
        run.click("Use fake data (below)")
        run.click("Overdue tasks")
        run.open(Destination.Tasks)
        // The overdue day's own tasks, with no account and no server.
        run.waitFor("File the expense report")
        run.waitFor("3 days late")
        run.waitFor("Buy groceries")
    }
}
