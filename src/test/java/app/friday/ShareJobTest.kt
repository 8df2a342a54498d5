package app.friday

import android.content.Intent
import app.friday.share.ShareActivity
import androidx.lifecycle.ViewModelProvider
import app.friday.feature.tasks.SheetUi
import app.friday.feature.tasks.TasksViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 8: text shared from another app opens the add sheet already filled in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w393dp-h851dp-port-xxhdpi")
class ShareJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun sharedTextArrivesAsAPrefilledTask() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Read the Kotlin release notes")
        val activity = Robolectric.buildActivity(ShareActivity::class.java, share).setup().get()
        run.idle(1_000)
        run.waitFor("New task")

        val sheet = ViewModelProvider(activity)[TasksViewModel::class.java].ui.value.sheet
        assertEquals("Read the Kotlin release notes", (sheet as SheetUi.Add).draft.title)
    }
}
