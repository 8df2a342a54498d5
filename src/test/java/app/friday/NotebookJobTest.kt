package app.friday

import app.friday.nav.Destination
import app.friday.stubs.signin.ShadowCredentialManager
import app.friday.stubs.signin.ShadowIdentity
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 12: the notebook's notes, a noticed one put right, and a day page with the phone's facts for that day. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowCredentialManager::class, ShadowIdentity::class],
    instrumentedPackages = ["com.google.android.gms.auth.api.identity"],
)
class NotebookJobTest {
    private val run = AppRun()

    @After
    fun stop() = run.stop()

    @Test
    fun notesAndTheDayPageComeFromTheServerWithPhoneFacts() {
        run.remote("POST", "api/v1/notes", """{"text":"I like tea"}""")
        // What the chat keeps is a note Friday noticed.
        run.remote("POST", "api/v1/chat/messages", """{"client_id":"c1","text":"note: I walk at lunch"}""")
        run.remote("PUT", "api/v1/days/${LocalDate.now()}", """{"your_text":"Walked to work."}""")
        run.start().signIn()
        // The day page waits for the first download of the tasks, which the sync worker brings.
        run.runWork("work-sync")
        // The plan's check-in switches the notebook on for a signed-in account.
        run.pumping { run.activity.prefs.setNotebookOn(true) }
        run.open(Destination.Notebook())
        // The notebook opens on its days; the notes are under "About you".
        run.click("About you")
        run.waitFor { "I like tea" in it }
        // A noticed note is put right: it is set aside with what is true instead.
        run.click("I walk at lunch")
        run.click("That's wrong")
        run.type("I walk after work", last = true)
        run.click("Save as note")
        assertTrue(run.remoteHas("api/v1/notes", "\"why\":\"I walk after work\""))
        // What is true is kept as a note of its own, listed under About you once the sheet is gone.
        run.waitFor { it == "I walk after work" && "Save as note" !in run.texts() }
        // Today's page, from the days list: the words written on it and the phone's facts.
        run.click("Days")
        run.click("Walked to work.")
        // The facts can show before the page's own words have loaded; wait for the page as a whole.
        run.waitFor { it == "on the phone" && "Walked to work." in run.texts() && "Add a page" !in run.texts() }
        assertTrue("Walked to work." in run.texts() && "Add a page" !in run.texts())
    }
}
