package app.friday

import android.app.Activity
import android.app.role.RoleManager
import app.friday.nav.Destination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 18: the first-run cards on home (default home, name) and a setting changed in Settings, both kept in prefs. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun firstRunCardsTakeHomeAndNameAndSettingsTakeTheClock() {
        run.start()
        val roles = shadowOf(run.activity.getSystemService(RoleManager::class.java))
        roles.addAvailableRole(RoleManager.ROLE_HOME)
        run.click("Make Friday home")
        // The card asks the system for the home role; once granted, it gives way to the name card.
        val asked = shadowOf(run.activity).nextStartedActivityForResult
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, asked.intent.action)
        roles.addHeldRole(RoleManager.ROLE_HOME)
        shadowOf(run.activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        run.waitFor("What should Friday call you?")
        run.type("Sam")
        run.click("Save")
        // The name card gives way to the next one owed once the name is stored.
        run.waitFor("Sign in with Google")
        assertEquals("Sam", run.pumping { run.activity.prefs.load().name })

        run.open(Destination.Settings(section = "home"))
        run.click("Clock")
        run.click("24-hour")
        // Times in Settings read in the chosen form at once.
        run.waitFor("07:00")
        assertEquals(true, run.pumping { run.activity.prefs.load().use24Hour })
    }
}
