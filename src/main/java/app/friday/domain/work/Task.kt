package app.friday.domain.work

import app.friday.domain.work.rules.Repeat
import java.time.Instant
import java.time.LocalDate

/** One thing to do. [dueOn] null means "do it whenever"; a non-null [repeat] re-occurs it. */
data class Task(
    val id: TaskId,
    val title: String,
    val notes: String?,
    /** The day the task is due, or null if it has no particular day. */
    val dueOn: LocalDate?,
    /** Recurrence rule, or null for a one-time task. */
    val repeat: Repeat?,
    /** The goal this supports, or null if it stands alone. */
    val goalId: GoalId?,
    val count: Int,
    /** A size estimate in minutes. */
    val estimateMin: Int?,
    /** When the task was completed, or null if it is not done yet. */
    val doneAt: Instant?,
    /** When the task was soft-deleted, or null if it is live. */
    val deletedAt: Instant?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val version: Int,
)
