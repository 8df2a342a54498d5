package app.friday.feature.notebook

import app.friday.core.data.notebook.NotebookResult
import kotlinx.coroutines.flow.update

/** Saves the write sheet's text as a new, edited or wrong note and applies the result. */
internal suspend fun saveWriteNote(
    model: NotebookViewModel,
    sheet: NotebookSheet.Write,
    text: String,
) {
    // Edit and Wrong need the sheet's note; checkNotNull throws IllegalStateException when it is
    // null.
    val result = when (sheet.mode) {
        WriteMode.New -> model.repository.addNote(text, sheet.care)
        WriteMode.Edit -> model.repository.editNote(checkNotNull(sheet.note), text, sheet.care)
        WriteMode.Wrong -> model.repository.wrong(checkNotNull(sheet.note), text, sheet.care)
    }
    if (result is NotebookResult.Ok) {
        model.state.update { it.copy(sheet = null) }
        model.loadNotes()
    } else if (result == NotebookResult.Care) {
        // A Care result leaves the sheet open and marked done rather than closing it.
        model.updateWrite { it.copy(busy = false, done = true) }
    } else {
        val error = NotebookViewModel.writeError(result)
        model.updateWrite { it.copy(busy = false, error = error) }
        // On Changed, the notes reload while the error stays on the sheet.
        if (error == WriteError.Changed) model.loadNotes()
    }
}
