package app.friday.core.data.work

/** A snapshot of every cached work table. */
data class WorkRows(
    val tasks: List<TaskEntity>,
    val goals: List<GoalEntity>,
    val completions: List<CompletionEntity>,
    val progress: List<GoalProgressEntity>,
    val outbox: List<OutboxEntity>,
    val sync: SyncStateEntity?,
)
