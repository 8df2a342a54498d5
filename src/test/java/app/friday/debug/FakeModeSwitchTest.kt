/*
 * Tests the wrappers that send each call to a real or a fake source, as one shared
 * MutableStateFlow flag stands. The agenda follows the flag each time it is read. The refresher
 * runs the real keepFresh only while the flag is off and cancels it when the flag turns on. The
 * notebook builds its fake on the first call made in fake mode and keeps the two stores apart.
 * UnconfinedTestDispatcher lets each flag change take effect before the next line, so counts can
 * be checked right after setting the value.
 */
package app.friday.debug

import android.app.Application
import app.friday.core.common.TimeSource
import app.friday.core.data.agenda.AgendaRefresher
import app.friday.core.data.agenda.AgendaRepository
import app.friday.core.data.notebook.FakeNotebookRepository
import app.friday.core.data.notebook.NotebookResult
import app.friday.core.model.Agenda
import java.time.Instant
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The fake-data switch routes each source to the real or the fake one as the flag stands. Run under
 * Robolectric, as the test dispatchers look up the main dispatcher, which reaches android.os.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FakeModeSwitchTest {

    /**
     * Shared by both tests, and false at the start of each.
     */
    private val useFake = MutableStateFlow(false)

    @Test
    fun theAgendaFollowsTheFlagAndTheRealRefreshRunsOnlyWhileItIsOff() = runTest(UnconfinedTestDispatcher()) {
        // The two agendas differ in eventsFailed, so equality shows which source answered.
        val real = Agenda(eventsFailed = true)
        val fake = Agenda()
        val agenda = SwitchingAgendaRepository(
            real = repo(real),
            fake = repo(fake),
            useFake = useFake,
        )
        assertEquals(real, agenda.agenda.first())
        useFake.value = true
        assertEquals(fake, agenda.agenda.first())

        // Goes up when the real refresh starts and down when it is cancelled.
        var running = 0
        val refresher = SwitchingAgendaRefresher(
            real = object : AgendaRefresher {
                override suspend fun keepFresh() {
                    running++
                    try { awaitCancellation() } finally { running-- }
                }
            },
            useFake = useFake,
        )
        // The flag is already on from the agenda check, so the real refresh does not start.
        val job = launch { refresher.keepFresh() }
        assertEquals(0, running)
        useFake.value = false
        assertEquals(1, running)
        // Turning fake on cancels the real refresh.
        useFake.value = true
        assertEquals(0, running)
        // The refresher never returns by itself, and runTest waits for child jobs, so the job is
        // cancelled here.
        job.cancel()
    }

    @Test
    fun notebookCallsGoWhereTheFlagPointsAndTheFakeIsBuiltOnlyOnceNeeded() = runTest {
        // Counts calls to the fake's factory.
        var built = 0
        val clock = object : TimeSource { override fun now(): Instant = Instant.parse("2026-03-02T09:00:00Z") }
        // A FakeNotebookRepository serves as the real side, so the two stores can be told apart by
        // their notes.
        val real = FakeNotebookRepository(clock)
        val notebook = SwitchingNotebookRepository(real, { built++; FakeNotebookRepository(clock) }, useFake)

        notebook.addNote("kept in the real notebook")
        // With the flag off, the call goes to the real store and the factory is not called.
        assertEquals(0, built)
        useFake.value = true
        assertEquals(false, said(notebook.notes()).contains("kept in the real notebook"))
        notebook.addNote("kept in the fake notebook")
        notebook.notes()
        // Two more calls in fake mode reuse the same fake, so it was built once.
        assertEquals(1, built)
        useFake.value = false
        val realSaid = said(notebook.notes())
        assertEquals(true, "kept in the real notebook" in realSaid)
        assertEquals(false, "kept in the fake notebook" in realSaid)
    }

    private fun repo(value: Agenda) = object : AgendaRepository {
        override val agenda = flowOf(value)
    }

    /**
     * Any result other than Ok makes the cast fail, which fails the test.
     */
    private fun said(result: NotebookResult<app.friday.core.data.notebook.Notes>): List<String> =
        (result as NotebookResult.Ok).value.said.map { it.text }
}
