package app.friday

import android.content.Intent
import app.friday.share.ShareActivity
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import androidx.lifecycle.ViewModelProvider
import app.friday.feature.tasks.TasksViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 8: text shared from another app opens the add sheet already filled in. */
@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w393dp-h851dp-port-xxhdpi",
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class ShareJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun sharedTextArrivesAsAPrefilledTask() {
        // Shared tasks are saved to the account.
        run.start().signIn()
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Read the Kotlin release notes")
        val activity = Robolectric.buildActivity(ShareActivity::class.java, share).setup().get()
        run.idle(1_000)
        // The add sheet shows with the shared text as its title; adding it ends the share.
        run.waitFor("What needs doing?")
        run.waitFor("Read the Kotlin release notes")
        run.click("Add")
        run.waitFor { "What needs doing?" !in run.texts() }
        assertTrue(activity.isFinishing)
        val day = ViewModelProvider(activity)[TasksViewModel::class.java].ui.value
        assertTrue("$day", "Read the Kotlin release notes" in day.toString())
    }
}
