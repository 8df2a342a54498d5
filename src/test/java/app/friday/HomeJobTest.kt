package app.friday

import android.content.Intent
import app.friday.nav.Destination
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 1: the home screen, and the Home key bringing it back from any page. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun homePressClosesThePageAndShowsHome() {
        run.start()
        run.open(Destination.Tasks)
        run.waitFor("New task")

        // With Friday as home, Android delivers the Home key to the running launcher as this intent.
        run.controller.newIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName(run.activity, MainActivity::class.java.name),
        )
        // The stack pops to home: the dock is back and the tasks page is gone.
        run.waitFor("All apps")
        assertFalse(run.texts().toString(), "New task" in run.texts())
    }
}
