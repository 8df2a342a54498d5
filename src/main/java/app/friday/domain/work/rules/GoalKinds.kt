package app.friday.domain.work.rules

import app.friday.domain.work.Change
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.WorkView

/**
 * Rules for a goal's kind.
 * A kind can change freely to or from Open, otherwise only before the goal has any ticks.
 */
object GoalKinds {
    /** Can `to` take over `goal` from its current kind? Same kind or changes involving Open are always free. */
    fun canChange(goal: Goal, to: GoalKind, view: WorkView) =
        to == goal.kind || goal.kind == GoalKind.Open || to == GoalKind.Open || !hasTicks(goal, view)

    /** Has `goal` ever had a tick — its own, or a completion of a linked task? */
    fun hasTicks(goal: Goal, view: WorkView): Boolean =
        goal.id in view.tickedGoals ||
        view.tasks.any { it.goalId == goal.id && view.completions[it.id].orEmpty().any { day -> day.value > 0 } }

    /** The target after `edit`, or null when it doesn't hold. */
    fun targetAfter(goal: Goal, edit: WorkCommand.EditGoal): Int? {
        // No kind in the edit keeps the goal's current kind.
        val kind = edit.kind ?: goal.kind
        // Only Change.To carries a new target; any other change leaves the intent null.
        val intent = (edit.target as? Change.To)?.value
        return when {
            // Open always has target 0. A nonzero target sent while the kind stays Open is
            // rejected.
            kind == GoalKind.Open -> 0.takeIf { edit.kind != null || intent == null || intent == 0 }
            // Checked before the fallback, so an Open goal's stored target is never carried into
            // the new kind.
            goal.kind == GoalKind.Open && intent == null -> null // leaving Open needs a target
            else -> (intent ?: goal.target).takeIf { it in WorkLimits.TARGET }
        }
    }

    /**
     * The edit holds only when the kind change is allowed and the resulting target is valid.
     */
    fun check(goal: Goal, edit: WorkCommand.EditGoal, view: WorkView) =
        (edit.kind == null || canChange(goal, edit.kind!!, view)) && targetAfter(goal, edit) != null
}
