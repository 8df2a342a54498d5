package app.friday.domain.work.replay

import app.friday.domain.work.WorkCommand

/** A queued op's unit of work: a fresh command, or an undo of `undoes` that restores the state
 *  captured in [Undo.before]. */
sealed interface PendingAction {
    data class Command(val command: WorkCommand) : PendingAction

    /**
     * undoes names the command being reversed; before holds the state that undo restores.
     */
    data class Undo(val undoes: WorkCommand, val before: Before) : PendingAction
}
