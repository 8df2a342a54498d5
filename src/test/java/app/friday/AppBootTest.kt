package app.friday

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.friday.stubs.StubServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app as Android starts it: the manifest's [FridayApp] with its Dagger component, then
 * [MainActivity], whose splash holds until the preload and the focus engine are ready and then
 * hands over to the home screen, built from the bundled config.
 */
@RunWith(RobolectricTestRunner::class)
class AppBootTest {
    // The app is pointed at the stand-in server on this machine, never at the build's URL.
    private val server = StubServer().start().also { System.setProperty("friday.api", it.baseUrl) }

    @After
    fun stop() {
        System.clearProperty("friday.api")
        server.stop()
    }

    @Test
    fun splashHandsOverToHomeWithDockAndClock() {
        assertTrue(ApplicationProvider.getApplicationContext<android.content.Context>() is FridayApp)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val shown = waitFor(activity) { texts -> texts.any(CLOCK::matches) && "All apps" in texts }

        // The splash's keep condition has let go.
        assertTrue(activity.preload.ready.value && activity.focus.ready.value)
        assertTrue("no clock in $shown", shown.any(CLOCK::matches))
        // The dock ends in the button that opens the drawer.
        assertTrue("no dock in $shown", "All apps" in shown)
    }

    /** Lets frames and background work run until [done] holds for the shown texts, or 20 s pass. */
    private fun waitFor(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown = texts(activity.window.decorView)
            if (done(shown)) return shown
            Thread.sleep(20)
        }
        return shown
    }

    /** The texts and content descriptions of every Compose root under [view]. */
    private fun texts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun visit(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { out += it }
            node.children.forEach(::visit)
        }
        if (view is ViewRootForTest) visit(view.semanticsOwner.unmergedRootSemanticsNode)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += texts(view.getChildAt(i))
        return out
    }

    private companion object {
        val CLOCK = Regex("""\d{1,2}:\d{2}""")
    }
}
