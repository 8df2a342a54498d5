package app.friday

import androidx.work.ListenableWorker.Result
import app.friday.nav.Destination
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 7: a task added on the tasks screen, ticked and undone there, reaches the server on sync. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class TasksJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun addedTaskTickedAndUndoneReachesTheServerOpen() {
        run.start().signIn()
        // The sign-in's sync: the first pull, before which the list takes no edits.
        assertEquals(Result.success(), run.runWork("work-sync"))
        run.open(Destination.Tasks)
        run.waitFor("Nothing here yet")
        run.click("New task")
        run.type("Water the plants")
        run.click("Add")
        run.waitFor("Added Water the plants")
        run.click("Mark Water the plants done")
        run.waitFor("Done: Water the plants")
        // The toast can come before the board's own view has the tick; the row leaves Today with
        // it, so the row that comes back after Undo is the undo's.
        run.waitFor { "Mark Water the plants done" !in run.texts() }
        run.click("Undo")
        run.waitFor("Mark Water the plants done")

        // The dispatch's sync pushes the outbox: the task is there, with no completion.
        assertEquals(Result.success(), run.runWork("work-sync"))
        val work = JSONObject(run.remote("GET", "api/v1/work"))
        assertEquals("Water the plants", work.getJSONArray("tasks").getJSONObject(0).getString("title"))
        assertEquals(0, work.getJSONArray("completions").length())
    }
}
