package app.friday.domain.work

/** What [WorkRepository.undo] learned. */
sealed interface UndoResult {
    /** The entry was queued but not yet sent; it has been removed. */
    data object Removed : UndoResult

    /** The entry is already on the wire; an inverse operation has been queued. */
    data object Queued : UndoResult

    /** A later command touched the same entity. Undo is declined. */
    data object Superseded : UndoResult

    /** Nothing to undo. */
    data object Unknown : UndoResult
}
