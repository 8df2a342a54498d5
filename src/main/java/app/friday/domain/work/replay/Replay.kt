package app.friday.domain.work.replay

import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkView

/** Replay as pure functions: [apply] folds the ops over the last server response; [before]
 *  captures the state a command would meet. */
object Replay {
    /** Replays [ops] over the server copy and builds the view, passing how many ops are still
     *  unacked. */
    fun apply(server: ServerCopy, ops: List<PendingOp>): WorkView {
        val state = ReplayState(server)
        for (op in ops) state.run(op)
        // Acked ops are still replayed. Only unacked ones are counted for the view.
        return state.view(ops.count { !it.acked })
    }

    /** Replays [ops] over the server copy and captures a [Before] for [command]. */
    fun before(server: ServerCopy, ops: List<PendingOp>, command: WorkCommand): Before {
        val state = ReplayState(server)
        // This is the same fold as apply, so the Before reflects the state that apply's view is
        // built from.
        for (op in ops) state.run(op)
        return state.before(command)
    }
}
