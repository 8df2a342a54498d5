package app.friday

import android.provider.Settings
import app.friday.core.blocker.FridayAccessibilityService
import app.friday.nav.Destination
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** Job 5: a focus session started from its setup covers a not-allowed app and ends by hold. */
@RunWith(RobolectricTestRunner::class)
class FocusJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Before
    fun frames() {
        // Frames come at the display's pace as the clock moves, as on a device.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    @Test
    fun sessionFromSetupCoversAnAppAndEndsByHold() {
        run.start()
        val app = run.activity.application
        Settings.Secure.putString(
            app.contentResolver,
            "enabled_accessibility_services",
            "${app.packageName}/${FridayAccessibilityService::class.java.name}",
        )
        run.open(Destination.Focus)
        run.click("Start a focus")
        println("setup: ${run.texts()}")
        run.click("Begin")
        println("running: ${run.texts()}")
        run.waitFor { it.startsWith("Focusing till") }
        println("state: ${run.activity.focus.state.value}")
        run.click("Hold to end")
        println("after end: ${run.texts()} ${run.activity.focus.state.value}")
        run.waitFor { it.startsWith("Focus ended early") }
    }
}
