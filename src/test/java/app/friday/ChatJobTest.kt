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

/** Job 11: the coach chat, signed in, with the stand-in server answering. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class ChatJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun aMessageGetsTheRepliedCardAndItsUndoApplies() {
        run.start().signIn()
        run.open(Destination.Chat)
        run.type("remember that I like tea")
        run.click("Send")
        // The reply is read out as Friday's line; its note card shows what was kept.
        run.waitFor("Friday: Noted.")
        run.waitFor { "I like tea" in it }
        run.click("Undo")
        // The card's command reached the server: the note it kept is forgotten again.
        assertTrue(run.remoteHas("api/v1/notes", "\"noticed\":[]"))
        // A to-do said in the chat comes back on a card whose Undo takes it away again.
        run.type("add water the basil plants")
        run.click("Send")
        run.waitFor("Friday: Added: water the basil plants.")
        run.click("Undo", last = true)
        assertTrue(run.remoteHas("api/v1/work", "deleted_at"))
    }
}
