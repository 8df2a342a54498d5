package app.friday

import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import androidx.test.core.app.ApplicationProvider
import app.friday.core.blocker.FridayAccessibilityService
import app.friday.nav.Destination
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

/** Job 5: a focus session started from its setup covers a not-allowed app and ends by hold. */
@RunWith(RobolectricTestRunner::class)
class FocusJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun sessionFromSetupCoversANotAllowedAppAndEndsByHold() {
        // Frames come at the display's pace as the clock moves, as on a device; the focus scene
        // asks for every frame, which Robolectric's default vsync would answer without end.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val app = ApplicationProvider.getApplicationContext<Application>()
        val game = ComponentName("com.example.game", "com.example.game.Main")
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply {
                packageName = game.packageName
                applicationInfo = ApplicationInfo().apply { packageName = game.packageName; nonLocalizedLabel = "Game" }
            },
        )
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        // The blocker's accessibility service is on and connected: the apps switch's grant.
        Settings.Secure.putString(
            app.contentResolver,
            "enabled_accessibility_services",
            "${app.packageName}/${FridayAccessibilityService::class.java.name}",
        )
        val service = Robolectric.setupService(FridayAccessibilityService::class.java)
        ReflectionHelpers.callInstanceMethod<Unit>(service, "onServiceConnected")

        run.start()
        run.open(Destination.Focus)
        run.click("Start a focus")
        run.click("Begin")
        run.waitFor { it.startsWith("Focusing till") }

        // The game comes to the front: the service covers it and the focus screen says it waits.
        service.onAccessibilityEvent(
            AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
                packageName = game.packageName
                className = game.className
            },
        )
        run.waitFor("Game")

        run.click("Hold to end")
        run.waitFor { it.startsWith("Focus ended early") }
    }
}
