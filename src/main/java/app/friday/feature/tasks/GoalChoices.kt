package app.friday.feature.tasks

import app.friday.domain.work.GoalId

/**
 * Every goal a task could be tied to.
 */
data class GoalChoices(val all: List<GoalChoice>) {

    /** The goal with [id], or none. */
    fun of(id: GoalId?): GoalChoice? = all.firstOrNull { it.id == id }
}
