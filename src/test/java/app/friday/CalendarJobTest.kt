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

/** Job 16: connecting the calendar from the chat's offer once the day's plan is locked in. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class CalendarJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun connectCalendarHandsTheGrantedCodeToTheServer() {
        run.start().signIn()
        run.open(Destination.Chat)
        run.type("plan my day")
        run.click("Send")
        // Nothing is due, so the draft is locked in empty; Friday then offers the calendar.
        run.click("Keep it empty")
        run.click("Connect calendar")
        // The granted code reached the server: the confirmed plan is now written to the calendar.
        assertTrue(run.remoteHas("api/v1/plan/today", "\"calendar\":\"written\""))
        // The app re-read the chat: the plan card shows the calendar and the offer is gone.
        run.waitFor("0 blocks · ✓ Calendar")
        assertTrue("Connect calendar" !in run.texts())
    }
}
