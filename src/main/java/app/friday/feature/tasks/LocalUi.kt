package app.friday.feature.tasks

import app.friday.domain.work.TaskId

/** The Tasks tab's own UI state. */
data class LocalUi(
    val doneOpen: Boolean = false,
    val repeatsOpen: Boolean = false,
    /** A task to highlight briefly. */
    val flash: TaskId? = null,
    val scrollTo: ScrollTarget? = null,
    /** Tasks mid-turn, each with a flag. */
    val flipping: Map<TaskId, Boolean> = emptyMap(),
    /** Rows currently held, by task. */
    val held: Map<TaskId, Held> = emptyMap(),
    /** The toast currently shown, if any. */
    val toast: ToastUi? = null,
    /** An open bottom sheet, if any. */
    val sheet: SheetUi? = null,
    /** Whether the notebook is open. */
    val notebook: Boolean = false,
)
