package app.friday.domain.work

/**
 * What the server computed a goal adds up to. Replay never patches it locally; it is shown as
 * the last server copy said.
 */
data class GoalProgress(
    val goalId: GoalId,
    val kind: GoalKind,
    /** Units done so far. */
    val done: Int,
    val target: Int,
    /** Consecutive days with work. */
    val streak: Int,
    /** Units due by today on the goal's curve; Count goals only, null when not sent. */
    val expected: Double?,
    /** Whole units behind the curve; null when not sent. */
    val behind: Int?,
    /** The server's own words for the pace, if any. */
    val pace: String?,
    /** Each linked task's part of [done]. */
    val tasks: List<TaskShare> = emptyList(),
)
