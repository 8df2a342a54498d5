/*
 * Sends every notebook call to either the real or the fake repository, choosing anew on each call
 * from the latest value of a boolean flow. All overrides are one-line delegations through one
 * chooser, so every operation follows the same switch.
 */
package app.friday.debug

import app.friday.core.data.notebook.DayPage
import app.friday.core.data.notebook.DaysPage
import app.friday.core.data.notebook.Note
import app.friday.core.data.notebook.NotebookRepository
import app.friday.core.data.notebook.NotebookResult
import app.friday.core.data.notebook.Notes
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * A [NotebookRepository] that answers from the real repository or the fake one,
 * decided by [useFake]. The fake is built lazily, so a real-only session never
 * builds it, and the decision is read per call so the switch flips live.
 */
class SwitchingNotebookRepository(
    private val real: NotebookRepository,
    fake: () -> NotebookRepository,
    private val useFake: Flow<Boolean>,
) : NotebookRepository {

    /**
     * Once built, the fake is kept for this object's lifetime, so its data survives flipping back
     * to real and then to fake again.
     */
    private val fakeRepository: NotebookRepository by lazy { fake() }

    /**
     * first() suspends until the flow emits and throws NoSuchElementException if it completes
     * empty; an emitted true routes, for example, addNote to the fake.
     */
    private suspend fun current(): NotebookRepository =
        if (useFake.first()) fakeRepository else real

    override suspend fun notes(): NotebookResult<Notes> = current().notes()

    override suspend fun addNote(text: String, careSeen: Boolean): NotebookResult<Note> =
        current().addNote(text, careSeen)

    /**
     * The choice is reread here, so a Note fetched before a flip is passed unchanged to the other
     * repository.
     */
    override suspend fun editNote(note: Note, text: String, careSeen: Boolean): NotebookResult<Note> =
        current().editNote(note, text, careSeen)

    override suspend fun wrong(note: Note, text: String, careSeen: Boolean): NotebookResult<Note> =
        current().wrong(note, text, careSeen)

    override suspend fun forget(note: Note): NotebookResult<Note> = current().forget(note)

    override suspend fun restore(note: Note): NotebookResult<Note> = current().restore(note)

    override suspend fun clearForgotten(): NotebookResult<Int> = current().clearForgotten()

    override suspend fun days(before: LocalDate?): NotebookResult<DaysPage> =
        current().days(before)

    override suspend fun day(day: LocalDate): NotebookResult<DayPage> = current().day(day)

    override suspend fun putDay(
        day: LocalDate,
        text: String,
        careSeen: Boolean,
    ): NotebookResult<DayPage> = current().putDay(day, text, careSeen)

    override suspend fun deleteDay(day: LocalDate): NotebookResult<Boolean> =
        current().deleteDay(day)
}
