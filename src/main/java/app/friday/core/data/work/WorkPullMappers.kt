package app.friday.core.data.work

import app.friday.core.network.ChangesDto
import app.friday.core.network.CompletionDto
import app.friday.core.network.GoalDto
import app.friday.core.network.GoalProgressDto
import app.friday.core.network.WorkStateDto
import app.friday.core.network.WorkTaskDto
import app.friday.domain.work.GoalKind

/** A whole-domain pull, marked as full. */
internal fun WorkStateDto.toPull(): PulledWork = pulled(seq, true, tasks, goals, completions, progress)

/** An incremental pull. */
internal fun ChangesDto.toPull(): PulledWork = pulled(seq, false, tasks, goals, completions, progress)

/**
 * Maps one pull's rows to storage, skipping any that fail to map and counting the skipped tasks and goals.
 * A deleted completion, or one with no positive count, becomes a removal of its task's day.
 */
private fun pulled(
    seq: Long,
    authoritative: Boolean,
    taskRows: List<WorkTaskDto>,
    goalRows: List<GoalDto>,
    noteRows: List<CompletionDto>,
    progressRows: List<GoalProgressDto>,
): PulledWork {
    // A row counts as a correction when deleted or when its count is zero or negative, so a count
    // of 0 removes the day instead of storing a zero.
    val (corrections, live) = noteRows.partition { it.deleted || it.count <= 0 }

    val tasks = buildList {
        for (dto in taskRows) {
            val task = dto.toTask()
            if (task != null) add(task.toEntity())
        }
    }
    val goals = buildList {
        for (dto in goalRows) {
            val goal = dto.toGoal()
            if (goal != null) add(goal.toEntity())
        }
    }
    // Only dropped tasks and goals are counted: 5 task rows with 4 mapped plus 3 goal rows all
    // mapped gives 1. Dropped completions, removals and progress are not counted.
    val skipped = (taskRows.size - tasks.size) + (goalRows.size - goals.size)

    val completions = buildList {
        for (dto in live) {
            // A live row that fails to map is dropped without adding to the skipped count.
            val note = dto.toCompletion() ?: continue
            add(CompletionEntity(note.taskId.value, note.onDate.toEpochDay(), note.count, null))
        }
    }
    val removals = buildList {
        for (dto in corrections) {
            // A removal needs only a readable day; a row whose date can't be parsed is dropped.
            val day = parseDay(dto.onDate) ?: continue
            add(dto.taskId to day.toEpochDay())
        }
    }
    val goalProgress = buildList {
        for (dto in progressRows) {
            // Progress for a goal kind this build doesn't know is skipped.
            if (GoalKind.fromWire(dto.kind) == null) continue
            add(
                GoalProgressEntity(
                    goalId = dto.goalId,
                    kind = dto.kind,
                    done = dto.done,
                    target = dto.target,
                    streak = dto.streak,
                    expected = dto.expected,
                    behind = dto.behind,
                    pace = dto.pace,
                    tasksJson = dto.tasks?.let { SharesJson.encodeToString(SharesSerializer, it) },
                ),
            )
        }
    }

    return PulledWork(seq, authoritative, tasks, goals, completions, removals, goalProgress, skipped)
}
