/*
 * Drives the notebook view model against ServerNotebookRepository over a signed-in Retrofit
 * client. The main dispatcher is swapped for an unconfined test dispatcher before any model is
 * built. Replies arrive on OkHttp's threads, so each test acts through the model and then polls
 * its ui state with await until the expected state appears or ten seconds pass. Two tests wrap the
 * server repository by delegation, overriding a single call to change the days' counts or to hold
 * a save open. A last test checks how page marks are read, with no server involved.
 */
package app.friday.feature.notebook

import android.app.Application
import app.friday.core.data.notebook.DayPage
import app.friday.core.data.notebook.DaysPage
import app.friday.core.data.notebook.NoteSource
import app.friday.core.data.notebook.NotebookRepository
import app.friday.core.data.notebook.NotebookResult
import app.friday.core.data.notebook.ServerNotebookRepository
import app.friday.core.network.NotebookApi
import app.friday.feature.talk.SignedInStub
import app.friday.feature.tasks.ToastTimeout
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The notebook through [NotebookViewModel], on the server notebook repository talking to the
 * stand-in server: notes written, edited, forgotten and restored, and a day page written.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotebookTest {

    private val stub = SignedInStub()
    /**
     * The repository gets its API through a lambda that creates it from the signed-in Retrofit.
     */
    private val server = ServerNotebookRepository({ stub.retrofit.create(NotebookApi::class.java) })
    /**
     * The real current date, so pages are written for whatever day the test runs on.
     */
    private val today = LocalDate.now()
    private lateinit var notebook: NotebookViewModel

    @Before
    fun start() {
        // Set before the model is built, so work the model starts on the main dispatcher runs at
        // once on the calling thread.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        notebook = model(server)
        notebook.open()
    }

    /**
     * Builds a model with the fixed today, a toast timeout that keeps its base value, the system
     * zone and a 7:00 wake; signed-in defaults to a flow of true.
     */
    private fun model(repository: NotebookRepository, signedIn: Flow<Boolean> = flowOf(true)) = NotebookViewModel(
        repository = repository,
        today = { today },
        toastTimeout = ToastTimeout { base, _ -> base },
        signedIn = signedIn,
        zoneAndWake = { ZoneId.systemDefault() to LocalTime.of(7, 0) },
    )

    @After
    fun stop() {
        Dispatchers.resetMain()
        stub.stop()
    }

    @Test
    fun noteIsAddedEditedForgottenAndRestored() = runBlocking {
        notebook.newNote()
        notebook.onWriteText("I like early runs")
        notebook.saveWrite()
        // The note appears with source Said once the server has replied, and by then saving has
        // closed the sheet.
        val note = await { said().firstOrNull { it.text == "I like early runs" } }
        assertEquals(NoteSource.Said, note.source)
        assertNull(notebook.ui.value.sheet)

        notebook.edit(note)
        notebook.onWriteText("I like early morning runs")
        notebook.saveWrite()
        val edited = await { said().firstOrNull { it.id == note.id && it.text == "I like early morning runs" } }

        // Forgetting first shows a Forgotten toast, and the note then leaves the list.
        notebook.forget(edited)
        await { notebook.ui.value.toast as? NotebookToast.Forgotten }
        await { said().takeIf { notes -> notes.none { it.id == note.id } } }

        // Undo brings the note back under the same id and clears the toast.
        notebook.undo()
        await { said().firstOrNull { it.id == note.id } }
        assertNull(notebook.ui.value.toast)
    }

    @Test
    fun dayPageIsWritten() = runBlocking {
        notebook.openDay(today)
        // Waits for the day page to finish loading before writing starts.
        await { notebook.ui.value.page?.takeIf { it.load == Load.Loaded } }
        notebook.startWriting()
        notebook.onPageText("Ran 5k before work.")
        notebook.donePage()
        // Done ends editing; the page counts as saved once its stored text equals what was typed.
        val page = await { notebook.ui.value.page?.takeIf { !it.editing && it.page?.yourText == "Ran 5k before work." } }
        assertEquals(today, page.day)
        // The saved day joins the list of days.
        await { notebook.ui.value.days.firstOrNull { it.day == today } }
        Unit
    }

    @Test
    fun aDayWhoseSummaryChangedIsMarkedAfresh() = runBlocking {
        // The server's count for the day moves between two reads of the list.
        var done = 1
        // Delegates every call to the server but rewrites each listed day to done of 2, reading
        // done at the time of each call.
        notebook = model(object : NotebookRepository by server {
            override suspend fun days(before: LocalDate?): NotebookResult<DaysPage> = when (val read = server.days(before)) {
                is NotebookResult.Ok -> NotebookResult.Ok(read.value.copy(days = read.value.days.map { it.copy(done = done, of = 2) }))
                else -> read
            }
        })
        notebook.open(today)
        writePage("Ran.")
        // After the first write, the day's mark is Server(1, 2).
        await { notebook.ui.value.marks[today]?.takeIf { it == DayMark.Server(1, 2) } }
        // Raising done before the second write makes the next list read report 2 of 2, and the
        // mark follows.
        done = 2
        writePage("Ran far.")
        await { notebook.ui.value.marks[today]?.takeIf { it == DayMark.Server(2, 2) } }
        Unit
    }

    @Test
    fun aSaveFailingAfterSignOutKeepsNoDraft() = runBlocking {
        val signedIn = MutableStateFlow(true)
        val reply = CompletableDeferred<NotebookResult<DayPage>>()
        notebook = model(
            object : NotebookRepository by server {
                // The save suspends until the test completes reply, so sign-out can land while the
                // save is in flight.
                override suspend fun putDay(day: LocalDate, text: String, careSeen: Boolean) = reply.await()
            },
            signedIn,
        )
        notebook.open(today)
        await { notebook.ui.value.page?.takeIf { it.load == Load.Loaded } }
        notebook.startWriting()
        notebook.onPageText("Words for this session only.")
        notebook.donePage()
        // Signing out while the save is held clears the open page.
        signedIn.value = false
        await { notebook.ui.value.takeIf { it.page == null } }
        // The held save then fails as offline; after signing back in, the reopened day shows empty
        // text, so no draft of the typed words survived.
        reply.complete(NotebookResult.Offline)
        signedIn.value = true
        notebook.open(today)
        val page = await { notebook.ui.value.page?.takeIf { it.load == Load.Loaded } }
        assertEquals("", page.text)
    }

    private suspend fun writePage(words: String) {
        await { notebook.ui.value.page?.takeIf { it.load == Load.Loaded } }
        notebook.startWriting()
        notebook.onPageText(words)
        notebook.donePage()
        await { notebook.ui.value.page?.takeIf { !it.editing && it.page?.yourText == words } }
    }

    @Test
    fun marksReadAsStylesOnTheirOwnLines() {
        // The dash bullet becomes "•", the bold and italic markers are removed and turned into
        // spans, and the numbered line stays as written.
        val read = PageMarks.reading("- **tea** and _cake_\n2. walk")
        assertEquals("• tea and cake\n2. walk", read.text)
        // The spans cover exactly "tea" and "cake" in the cleaned text.
        assertEquals(listOf("tea", "cake"), read.spanStyles.map { read.text.substring(it.start, it.end) })
    }

    /**
     * The notes the user said, or an empty list while notes are not loaded.
     */
    private fun said() = notebook.ui.value.notes?.said.orEmpty()

    /** Polls [read] until it gives a value; the repository answers on OkHttp's threads. */
    private suspend fun <T : Any> await(read: suspend () -> T?): T = withTimeoutOrNull(10_000) {
        var value = read()
        while (value == null) {
            delay(20)
            value = read()
        }
        value
    } ?: error("not reached; the notebook shows ${notebook.ui.value}")
}
