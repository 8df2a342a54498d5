package app.friday.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One goal's progress. `expected`/`behind`/`pace` are optional and null when not sent. */
@Serializable
data class GoalProgressDto(
    @SerialName("goal_id") val goalId: String,
    val kind: String,
    val done: Int,
    val target: Int,
    val streak: Int = 0,
    val expected: Double? = null,
    val behind: Int? = null,
    val pace: String? = null,
    /** Per-task breakdown; null when not sent. */
    val tasks: List<TaskShareDto>? = null,
    val remaining: Int? = null,
)
