package app.friday.feature.notebook

import app.friday.core.data.notebook.Note

/** what the bottom sheet shows, at most one at a time. */
sealed interface NotebookSheet {
    /** a noticed row — Edit and Forget. */
    data class Noticed(val note: Note) : NotebookSheet
    /** a said row — Wrong and Forget. */
    data class Said(val note: Note) : NotebookSheet
    /** the text box, for a fresh row or an in-place edit. */
    data class Write(
        val mode: WriteMode,
        val note: Note? = null,
        val text: String = "",
        val saving: Boolean = false,
        val care: Boolean = false,
        /** why the last save didn't land. */
        val error: WriteError? = null,
    ) : NotebookSheet
    /** the clear-forgotten confirm. */
    data object ClearForgotten : NotebookSheet
}
