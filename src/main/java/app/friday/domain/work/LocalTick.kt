package app.friday.domain.work

import java.time.Instant
import java.time.LocalDate

/**
 * A tick this device made on a task for one day, at [at]. [opId] names the queued operation
 * behind it when a single one is known; replay merges several ticks of a slot into one and
 * leaves it null.
 */
data class LocalTick(
    val taskId: TaskId,
    val onDate: LocalDate,
    val at: Instant,
    val opId: OpId?,
)
