package app.friday.domain.work.replay

import app.friday.domain.work.Change
import app.friday.domain.work.GoalId
import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkCommand
import java.time.Instant
import java.time.LocalDate

/** Applies a single [WorkCommand] to a [ReplayState]; returns whether it changed anything. */
fun ReplayState.applyCommand(command: WorkCommand, at: Instant): Boolean = when (command) {
    is WorkCommand.AddTask -> addTask(command, at)
    is WorkCommand.EditTask -> editTask(command)
    is WorkCommand.CompleteTask -> complete(command, at)
    is WorkCommand.ReopenTask -> reopen(command)
    is WorkCommand.DeleteTask -> live(command.id)?.let { tasks[it.id] = it.copy(deletedAt = at) } != null
    is WorkCommand.RestoreTask -> tasks[command.id]?.takeIf { it.deletedAt != null }?.let { tasks[it.id] = it.copy(deletedAt = null) } != null
    is WorkCommand.AddGoal -> addGoal(command, at)
    is WorkCommand.EditGoal -> editGoal(command)
    is WorkCommand.ArchiveGoal -> activeGoal(command.id)?.let { goals[it.id] = it.copy(archivedAt = at) } != null
}

/**
 * A null goal always links. Otherwise activeGoal must find it.
 */
private fun ReplayState.linkable(goal: GoalId?): Boolean =
    goal == null || activeGoal(goal) != null

private fun ReplayState.addTask(command: WorkCommand.AddTask, at: Instant): Boolean {
    // An existing id or a goal that can't be linked leaves the tasks untouched.
    val done = command.id in tasks || !linkable(command.goalId)
    // An id already present, even a deleted one, is never overwritten, so replaying the same add
    // twice changes nothing.
    if (!done) tasks[command.id] = Task(command.id, command.title, command.notes, command.dueOn, command.repeat, command.goalId, command.count, command.estimateMin, null, null, at, at, 0)
    return !done
}

private fun ReplayState.editTask(command: WorkCommand.EditTask): Boolean {
    val task = live(command.id)
    val goal = command.goalId
    // Changing to a goal that can't be linked skips the whole edit.
    val unlinkable = goal is Change.To && goal.value != task?.goalId && !linkable(goal.value)
    if (task != null && !unlinkable) tasks[task.id] = task.copy(
        title = command.title.or(task.title), notes = command.notes.or(task.notes),
        dueOn = command.dueOn.or(task.dueOn), repeat = command.repeat.or(task.repeat),
        goalId = goal.or(task.goalId), count = command.count.or(task.count),
        estimateMin = command.estimateMin.or(task.estimateMin),
        // Turning repeat on clears a one-off's doneAt.
        doneAt = if (command.repeat is Change.To && command.repeat.value != null) null else task.doneAt,
    )
    return task != null && !unlinkable
}

private fun ReplayState.complete(command: WorkCommand.CompleteTask, at: Instant): Boolean {
    // A done one-off cannot be ticked.
    val task = live(command.id)?.takeUnless { it.repeat == null && it.doneAt != null }
    if (task != null) {
        // Default count: the task's count minus what a one-off already has on other days, at least 1.
        val forfeited = if (task.repeat == null) total(task.id) - count(task.id, command.onDate) else 0
        // setCount runs before the check below, so total includes this day's new count.
        setCount(task.id, command.onDate, command.count ?: (task.count - forfeited).coerceAtLeast(1))
        // A one-off whose cumulative count reaches its target is complete.
        if (task.repeat == null && total(task.id) >= task.count) tasks[task.id] = task.copy(doneAt = at)
    }
    return task != null
}

private fun ReplayState.reopen(command: WorkCommand.ReopenTask): Boolean {
    val task = live(command.id) ?: return false
    return if (task.repeat != null) reopenDay(task, command.onDate) else reopenOneOff(task, command.onDate)
}

private fun ReplayState.reopenDay(task: Task, day: LocalDate): Boolean {
    // A day with no count returns false, so reopening an unticked day is not a change.
    val forfeited = count(task.id, day) > 0
    // Clears the day's count.
    if (forfeited) setCount(task.id, day, 0)
    return forfeited
}

private fun ReplayState.reopenOneOff(task: Task, day: LocalDate): Boolean {
    // An unfinished one-off clears only the given day, like a repeating task.
    if (task.doneAt == null) return reopenDay(task, day)
    // Reopening a done one-off clears its newest day's count and its doneAt.
    newestDay(task.id)?.let { setCount(task.id, it, 0) }
    tasks[task.id] = task.copy(doneAt = null)
    return true
}

/**
 * A Change.To holding null still replaces the current value. Anything else keeps the current
 * value.
 */
fun <T> Change<T>.or(current: T): T = if (this is Change.To) value else current
