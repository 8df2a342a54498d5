package app.friday.core.data.work

/**
 * The records of one work pull; [dropped] counts records that were shed, and [seq] is the pull's
 * sequence.
 */
data class PulledWork(
    val seq: Long,
    val full: Boolean,
    val tasks: List<TaskEntity>,
    val goals: List<GoalEntity>,
    val completions: List<CompletionEntity>,
    val removed: List<Pair<String, Long>>,
    val progress: List<GoalProgressEntity>,
    val dropped: Int = 0,
)
