/*
 * Applies add and edit commands to a ReplayState's goal map, returning false and leaving the map
 * untouched when a command is rejected. Both paths share one date rule: when both dates are set,
 * the deadline must fall after the start. Edits merge command fields over the stored goal and are
 * checked after merging.
 */
package app.friday.domain.work.replay

import app.friday.domain.work.Goal
import app.friday.domain.work.GoalId
import app.friday.domain.work.GoalKind
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.rules.GoalKinds
import java.time.Instant
import java.time.LocalDate

/**
 * Equal start and deadline fail because isAfter is strict, while a missing date on either side
 * passes.
 */
private fun validDates(start: LocalDate?, deadline: LocalDate?) =
    start == null || deadline == null || deadline.isAfter(start)

fun ReplayState.addGoal(command: WorkCommand.AddGoal, at: Instant): Boolean {
    val start = command.startsOn
    val deadline = command.deadline
    // A duplicate id is refused rather than overwritten, so a repeated add keeps the first goal.
    if (command.id in goals || !validDates(start, deadline)) return false
    goals[command.id] =
        Goal(
            id = command.id,
            title = command.title,
            kind = command.kind,
            target = command.target,
            unit = command.unit,
            startsOn = start,
            deadline = deadline,
            archivedAt = null,
            createdAt = at,
            updatedAt = at,
            version = 0,
            colour = command.colour,
        )
    return true
}

fun ReplayState.editGoal(command: WorkCommand.EditGoal): Boolean {
    val goal = activeGoal(command.id) ?: return false
    val target = GoalKinds.targetAfter(goal, command) ?: return false
    if (kindFixed(goal, command.kind)) return false
    val edited =
        goal.copy(
            title = command.title.or(goal.title),
            kind = command.kind ?: goal.kind,
            target = target,
            unit = command.unit.or(goal.unit),
            startsOn = command.startsOn.or(goal.startsOn),
            deadline = command.deadline.or(goal.deadline),
            colour = command.colour.or(goal.colour),
        )
    // Checking the merged goal means a deadline-only edit is tested against the stored start.
    if (!validDates(edited.startsOn, edited.deadline)) return false
    goals[goal.id] = edited
    return true
}

/** A goal's kind can't change between non-open kinds once any of its tasks has a tick. */
private fun ReplayState.kindFixed(goal: Goal, kind: GoalKind?): Boolean {
    return kind != null &&
        kind != goal.kind &&
        GoalKind.Open != kind &&
        GoalKind.Open != goal.kind &&
        hasTicks(goal.id)
}

/**
 * True when any task of this goal has a completion value above zero, and a task with no completion
 * entry counts as none.
 */
private fun ReplayState.hasTicks(goal: GoalId): Boolean =
    tasks.values.any { task ->
        task.goalId == goal && completions[task.id].orEmpty().values.any { it > 0 }
    }
