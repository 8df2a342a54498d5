package app.friday.feature.tasks

import app.friday.domain.work.GoalId

/** A goal a task can be tied to. */
data class GoalChoice(
    val id: GoalId,
    val title: String,
    val streak: Boolean,
    val colour: String? = null,
    /** The line shown about the goal. */
    val line: GoalLine = GoalLine.NoFinish,
    val share: Float = 0f,
    val due: Int = 0,
)
