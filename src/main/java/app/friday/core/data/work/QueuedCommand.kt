package app.friday.core.data.work

import app.friday.domain.work.OpId
import app.friday.domain.work.WorkCommand

/**
 * One outbox row, lifted back into its domain [command][WorkCommand] with its
 * [opId][OpId].
 */
data class QueuedCommand(
    val opId: OpId,
    val command: WorkCommand,
)
