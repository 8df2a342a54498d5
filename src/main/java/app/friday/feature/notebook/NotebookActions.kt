package app.friday.feature.notebook

import app.friday.core.data.notebook.Note
import java.time.LocalDate

/** every tap the notebook takes, grouped into one object; each defaults to doing nothing. */
class NotebookActions(
    val onBack: () -> Unit = {},
    val onTab: (NotebookTab) -> Unit = {},
    val onNote: (Note) -> Unit = {},
    val onNewNote: () -> Unit = {},
    val onEdit: (Note) -> Unit = {}, val onWrong: (Note) -> Unit = {}, val onForget: (Note) -> Unit = {},
    val onWriteText: (String) -> Unit = {}, val onSaveWrite: () -> Unit = {},
    val onDismissSheet: () -> Unit = {}, val onUndo: () -> Unit = {},
    val onClearForgotten: () -> Unit = {}, val onConfirmClear: () -> Unit = {},
    val onDay: (LocalDate) -> Unit = {},
    val onNewPage: () -> Unit = {}, val onPickDay: (LocalDate) -> Unit = {}, val onDismissPicker: () -> Unit = {},
    val onMore: () -> Unit = {}, val onRetry: () -> Unit = {}, val onCall: () -> Unit = {},
    /** show the given day's page. */
    val onShowDay: (LocalDate) -> Unit = {},
    /** the day page's taps, bundled (see [PageActions]). */
    val page: PageActions = PageActions(),
)
