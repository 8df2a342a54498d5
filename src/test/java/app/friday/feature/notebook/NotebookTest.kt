package app.friday.feature.notebook

import android.app.Application
import app.friday.core.data.notebook.NoteSource
import app.friday.core.data.notebook.ServerNotebookRepository
import app.friday.core.network.NotebookApi
import app.friday.feature.talk.SignedInStub
import app.friday.feature.tasks.ToastTimeout
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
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
    private val today = LocalDate.now()
    private lateinit var notebook: NotebookViewModel

    @Before
    fun start() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        notebook = NotebookViewModel(
            repository = ServerNotebookRepository({ stub.retrofit.create(NotebookApi::class.java) }),
            today = { today },
            toastTimeout = ToastTimeout { base, _ -> base },
            zoneAndWake = { ZoneId.systemDefault() to LocalTime.of(7, 0) },
        )
        notebook.open()
    }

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
        val note = await { said().firstOrNull { it.text == "I like early runs" } }
        assertEquals(NoteSource.Said, note.source)
        assertNull(notebook.ui.value.sheet)

        notebook.edit(note)
        notebook.onWriteText("I like early morning runs")
        notebook.saveWrite()
        val edited = await { said().firstOrNull { it.id == note.id && it.text == "I like early morning runs" } }

        notebook.forget(edited)
        await { notebook.ui.value.toast as? NotebookToast.Forgotten }
        await { said().takeIf { notes -> notes.none { it.id == note.id } } }

        notebook.undo()
        await { said().firstOrNull { it.id == note.id } }
        assertNull(notebook.ui.value.toast)
    }

    @Test
    fun dayPageIsWritten() = runBlocking {
        notebook.openDay(today)
        await { notebook.ui.value.page?.takeIf { it.load == Load.Loaded } }
        notebook.startWriting()
        notebook.onPageText("Ran 5k before work.")
        notebook.donePage()
        val page = await { notebook.ui.value.page?.takeIf { !it.editing && it.page?.yourText == "Ran 5k before work." } }
        assertEquals(today, page.day)
        // The saved day joins the list of days.
        await { notebook.ui.value.days.firstOrNull { it.day == today } }
        Unit
    }

    @Test
    fun marksReadAsStylesOnTheirOwnLines() {
        val read = PageMarks.reading("- **tea** and _cake_\n2. walk")
        assertEquals("• tea and cake\n2. walk", read.text)
        assertEquals(listOf("tea", "cake"), read.spanStyles.map { read.text.substring(it.start, it.end) })
    }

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
