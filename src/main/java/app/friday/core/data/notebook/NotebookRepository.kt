/*
 * Declares suspending operations over notes and day pages; every call wraps its outcome in
 * NotebookResult, so callers must handle Ok alongside the Care, Off, Offline and Refused outcomes.
 */
package app.friday.core.data.notebook

import java.time.LocalDate

/**
 * Reads and writes the notebook's notes and day pages.
 */
public interface NotebookRepository {
    public suspend fun notes(): NotebookResult<Notes>

    /**
     * careSeen defaults to false here, as on every other call in this interface that writes text.
     */
    public suspend fun addNote(text: String, careSeen: Boolean = false): NotebookResult<Note>

    public suspend fun editNote(note: Note, text: String, careSeen: Boolean = false): NotebookResult<Note>

    public suspend fun forget(note: Note): NotebookResult<Note>

    public suspend fun restore(note: Note): NotebookResult<Note>

    public suspend fun wrong(note: Note, text: String, careSeen: Boolean = false): NotebookResult<Note>

    public suspend fun clearForgotten(): NotebookResult<Int>

    /**
     * before defaults to null, so callers can omit the bound.
     */
    public suspend fun days(before: LocalDate? = null): NotebookResult<DaysPage>

    public suspend fun day(day: LocalDate): NotebookResult<DayPage>

    public suspend fun putDay(day: LocalDate, text: String, careSeen: Boolean = false): NotebookResult<DayPage>

    public suspend fun deleteDay(day: LocalDate): NotebookResult<Boolean>
}
