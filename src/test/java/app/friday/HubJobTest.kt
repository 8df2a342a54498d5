package app.friday

import app.friday.nav.Destination
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 13: the hub's tiles, and its search opening the top result and handing a question to the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class HubJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun tilesShowAndSearchAsksFriday() {
        run.start().signIn()
        run.open(Destination.Hub)
        run.waitFor("Chat")
        run.waitFor("Goals")
        run.click("Search")
        // The keyboard's Search key opens the top result; back returns to the search.
        run.type("goals")
        run.ime()
        run.waitFor("New goal")
        run.activity.onBackPressedDispatcher.onBackPressed()
        run.waitFor("Ask Friday \"goals\"")
        run.type("what next")
        run.click("Ask Friday \"what next\"")
        // The chat opens with the question in its composer.
        run.waitFor { it == "what next" && run.texts().contains("Send") }
    }
}
