package app.friday.core.data.work

/**
 * A computed progress snapshot for one goal.
 */
data class GoalProgressEntity(
    val goalId: String,
    /** Progress source of the goal. */
    val kind: String,
    val done: Int,
    val target: Int,
    val streak: Int,
    val expected: Double?,
    val behind: Int?,
    val pace: String?,
    val tasksJson: String?,
)
