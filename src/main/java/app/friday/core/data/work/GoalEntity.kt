package app.friday.core.data.work

/** Goals: a user-defined outcome with a target and a progress source. */
data class GoalEntity(
    val id: String,
    /** The outcome, read back to the user. */
    val title: String,
    /** Progress source of the goal. */
    val kind: String,
    val target: Int,
    /** The unit read beside the number. Optional. */
    val unit: String?,
    /** Optional pacing baselines. */
    val startsOn: Long?,
    val deadline: Long?,
    /** Set when the goal is archived; null means active. */
    val archivedAtMs: Long?,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val version: Int,
    /* The goal's colour key; null for goals that carry none. */
    val colour: String? = null,
)
