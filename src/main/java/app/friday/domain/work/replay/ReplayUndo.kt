package app.friday.domain.work.replay

import app.friday.domain.work.Change
import app.friday.domain.work.WorkCommand

/**
 * Undo: one `when` over the command being undone.
 *
 * Every undo writes back only the fields that command changed and nothing
 * else, so undoing one field never reverts a later edit of another field of
 * the same thing. Undo never touches `updatedAt`.
 */
internal fun ReplayState.applyUndo(undoes: WorkCommand, before: Before) {
    // The undone command picks which fields revert; the snapshot in `before` supplies their old
    // values.
    when (undoes) {
        is WorkCommand.AddTask -> {
            // Drop the task's completions too, so no ticks stay keyed to a task that no longer
            // exists.
            tasks.remove(undoes.id)
            completions.remove(undoes.id)
        }
        is WorkCommand.EditTask -> undoEdit(undoes, before)
        is WorkCommand.CompleteTask, is WorkCommand.ReopenTask -> undoTick(before)
        is WorkCommand.DeleteTask, is WorkCommand.RestoreTask ->
            // Bring back only the deletion stamp; everything else stays as it is now.
            before.task?.let { old ->
                tasks[old.id]?.let { tasks[old.id] = it.copy(deletedAt = old.deletedAt) }
            }
        is WorkCommand.AddGoal -> goals.remove(undoes.id)
        is WorkCommand.EditGoal -> undoGoalEdit(undoes, before)
        is WorkCommand.ArchiveGoal ->
            before.goal?.let { old ->
                goals[old.id]?.let { goals[old.id] = it.copy(archivedAt = old.archivedAt) }
            }
    }
}

private fun ReplayState.undoGoalEdit(undoes: WorkCommand.EditGoal, before: Before) {
    // Without a snapshot, or once the goal is gone, undo changes nothing.
    val old = before.goal ?: return
    val now = goals[old.id] ?: return
    goals[old.id] = now.copy(
        title = undoes.title.back(now.title, old.title),
        // Restoring the kind means restoring the target that went with it.
        kind = if (undoes.kind != null) old.kind else now.kind,
        target = if (undoes.kind != null) old.target else undoes.target.back(now.target, old.target),
        unit = undoes.unit.back(now.unit, old.unit),
        startsOn = undoes.startsOn.back(now.startsOn, old.startsOn),
        deadline = undoes.deadline.back(now.deadline, old.deadline),
        colour = undoes.colour.back(now.colour, old.colour),
    )
}

private fun ReplayState.undoEdit(undoes: WorkCommand.EditTask, before: Before) {
    // Without a snapshot, or once the task is gone, undo changes nothing.
    val old = before.task ?: return
    val now = tasks[old.id] ?: return
    tasks[old.id] = now.copy(
        title = undoes.title.back(now.title, old.title),
        notes = undoes.notes.back(now.notes, old.notes),
        dueOn = undoes.dueOn.back(now.dueOn, old.dueOn),
        repeat = undoes.repeat.back(now.repeat, old.repeat),
        goalId = undoes.goalId.back(now.goalId, old.goalId),
        count = undoes.count.back(now.count, old.count),
        estimateMin = undoes.estimateMin.back(now.estimateMin, old.estimateMin),
        // `doneAt` goes back only when the edit changed the repeat rule.
        doneAt = if (undoes.repeat is Change.To) old.doneAt else now.doneAt,
    )
}

/**
 * For a repeating task only the per-day count is restored; `doneAt` changes just when the task has
 * no repeat rule.
 */
private fun ReplayState.undoTick(before: Before) {
    val old = before.task ?: return
    val now = tasks[old.id] ?: return
    // When the tick carried no day, the per-day count is left alone.
    before.onDate?.let { day -> setCount(old.id, day, before.dayCount) }
    // One-shot `doneAt` is the field that answers "done?", so it has to go back.
    if (now.repeat == null) tasks[old.id] = now.copy(doneAt = old.doneAt)
}

/** The value before the edit if this field was changed, otherwise the current one. */
private fun <T> Change<T>.back(now: T, before: T): T =
    if (this is Change.To) before else now
