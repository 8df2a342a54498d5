package app.friday.feature.notebook

import app.friday.core.data.notebook.Note

/**
 * A one-shot notebook confirmation — a quiet line or the forgotten receipt,
 * each stamped with a [serial] so an identical repeat still differs.
 */
sealed interface NotebookToast {

    /**
     * Data classes compare by value, so a fresh serial keeps a repeated toast unequal to the last
     * one.
     */
    val serial: Long

    /** A short confirmation of the given kind. */
    data class Line(val kind: ToastLine, override val serial: Long) : NotebookToast

    /** "Forgotten" receipt, holding the forgotten note. */
    data class Forgotten(val note: Note, override val serial: Long) : NotebookToast
}
