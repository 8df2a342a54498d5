package app.friday.feature.goals

import app.friday.domain.work.TaskId

/** A task with its instance [count]. */
data class EachTask(
    val id: TaskId,
    val title: String,
    val count: Int,
)
