package app.friday.domain.work.rules

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.Task
import app.friday.domain.work.WorkView

/**
 * Rules for a goal's share.
 * Deleting a task removes its contribution to the goal it fed.
 */
object GoalShares {
    /** What forgetting `task` costs the goal it fed, if its work already counted there. */
    fun onDelete(task: Task, view: WorkView): Drop? {
        // With no linked goal or no recorded progress, deleting costs nothing.
        val goal = task.goalId?.let(view::goal) ?: return null
        val p = view.progress[goal.id] ?: return null
        val share = p.tasks.find { it.taskId == task.id }?.done ?: 0
        // A task whose work never counted toward the goal drops nothing.
        if (share <= 0) return null
        // Done 7 with a share of 3 drops from 7 to 4, never below 0. A streak reports only the
        // goal, and Open goals lose nothing.
        return when (goal.kind) {
            GoalKind.Streak -> Drop.Streak(goal)
            GoalKind.Open -> null
            else -> Drop.Count(goal, from = p.done, to = (p.done - share).coerceAtLeast(0))
        }
    }

    /** What forgetting its task will cost a goal. */
    sealed interface Drop {
        val goal: Goal
        data class Count(override val goal: Goal, val from: Int, val to: Int) : Drop
        data class Streak(override val goal: Goal) : Drop
    }
}
