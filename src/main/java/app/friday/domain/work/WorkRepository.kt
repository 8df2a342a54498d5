package app.friday.domain.work

import kotlinx.coroutines.flow.Flow

/** What the Work lane talks to. */
interface WorkRepository {
    /**
     * The current view. It says, through [WorkView.pendingOps], how many of the
     * device's own operations it does not yet cover.
     */
    val view: Flow<WorkView>

    /** Why recent commands were refused. */
    val refusals: Flow<List<Refusal>>

    /** Clears a refusal once read. */
    suspend fun dismissRefusal(opId: OpId)

    /** Queues a command. It becomes a journal entry with an [OpId]; null when nothing was queued. */
    suspend fun dispatch(command: WorkCommand): OpId?

    /** Queues several commands together. */
    suspend fun dispatchAll(commands: List<WorkCommand>): List<OpId>

    /** Undoes [opId] where it can, and says what happened. */
    suspend fun undo(opId: OpId): UndoResult
}
