package app.friday

import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.view.InputDevice
import android.view.MotionEvent
import app.friday.nav.Destination
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * Job 1: the home screen, the Home key bringing it back from any page, and a double tap on an
 * empty spot asking to lock.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun homePressShowsHomeAndDoubleTapAsksForTheLockService() {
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

        // Frames come at the display's pace as the clock moves, as on a device: under Robolectric's
        // default vsync the looper turns without end once the prompt shows.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Two quick finger taps on an open spot below the clock, each held 80 ms, 120 ms apart.
        // They go out without turning the looper in between, as the gesture's timeouts run on
        // real time.
        val view = run.activity.window.decorView
        val t = SystemClock.uptimeMillis()
        listOf(
            Triple(t, t, MotionEvent.ACTION_DOWN), Triple(t, t + 80, MotionEvent.ACTION_UP),
            Triple(t + 200, t + 200, MotionEvent.ACTION_DOWN), Triple(t + 200, t + 280, MotionEvent.ACTION_UP),
        ).forEach { (down, at, action) ->
            val event = MotionEvent.obtain(down, at, action, view.width * 0.3f, view.height * 0.35f, 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        // The accessibility service is off here, so the lock asks for it.
        run.waitFor("Double tap to lock needs one more step")
        // Home says what the step is, and its button goes through the disclosure to the
        // system's accessibility page.
        run.waitFor("Turn on Friday's accessibility service to lock with a double tap.")
        run.click("Allow")
        run.click("I agree")
        assertEquals(
            Settings.ACTION_ACCESSIBILITY_SETTINGS,
            shadowOf(run.activity.application).nextStartedActivity?.action,
        )
    }
}
