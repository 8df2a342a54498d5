package app.friday.domain.work.replay

import app.friday.domain.work.OpId
import java.time.Instant

/** One queued op: its id, its action, when it was made, and whether the backend has already
 *  confirmed it. */
data class PendingOp(
    val opId: OpId,
    /** A plain command or an [PendingAction.Undo]. */
    val action: PendingAction,
    val createdAt: Instant,
    val tickAt: Instant? = null,
    val acked: Boolean = false,
)
