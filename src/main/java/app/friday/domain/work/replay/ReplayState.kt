package app.friday.domain.work.replay

import app.friday.domain.work.GoalId
import app.friday.domain.work.LocalTick
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkView
import java.time.Instant
import java.time.LocalDate

/**
 * Everything replay mutates, seeded from the server baseline. Commands go through
 * [applyCommand], undos through [applyUndo].
 */
class ReplayState(server: ServerCopy) {
    /**
     * Keyed by id in insertion order, so the lists built by view follow server order; if the
     * server sends two tasks with one id, the later one wins but keeps the first one's position.
     */
    val tasks = server.tasks.associateByTo(LinkedHashMap()) { it.id }
    val goals = server.goals.associateByTo(LinkedHashMap()) { it.id }

    /**
     * Task, then day, then count. setCount keeps every stored count positive and removes a task's
     * inner map once it is empty.
     */
    val completions = HashMap<TaskId, HashMap<LocalDate, Int>>()
    /**
     * Copied, so local merges never change the server's map. Keys pair a task with a day.
     */
    private val ticks = HashMap(server.tickedAt) // merge max per slot
    private val progress = server.progress.associateBy { it.goalId } // never patched locally
    private val loaded = server.loaded

    init {
        // Seeding goes through setCount, so server rows with a count of zero or less are dropped,
        // and a repeated task and day keeps the last row.
        for (c in server.completions) setCount(c.taskId, c.onDate, c.count)
    }

    /** Snapshot of what a command touches, taken before the command is applied. */
    fun before(command: WorkCommand): Before = when (command) {
        is WorkCommand.CompleteTask ->
            Before(tasks[command.id], null, command.onDate, count(command.id, command.onDate))
        is WorkCommand.ReopenTask -> {
            val task = tasks[command.id]
            // For a non-repeating task already marked done, reopening targets its newest recorded
            // completion day rather than the command's day. With completions on D1 and D2 and a
            // command for D3, the snapshot uses D2. With no completions it falls back to the
            // command's day.
            val day = if (task?.repeat == null && task?.doneAt != null) newestDay(command.id) ?: command.onDate
            else command.onDate
            Before(task, null, day, count(command.id, day))
        }
        is WorkCommand.AddGoal -> Before(null, goals[command.id], null, 0)
        is WorkCommand.EditGoal -> Before(null, goals[command.id], null, 0)
        is WorkCommand.ArchiveGoal -> Before(null, goals[command.id], null, 0)
        is WorkCommand.AddTask -> Before(tasks[command.id], null, null, 0)
        is WorkCommand.EditTask -> Before(tasks[command.id], null, null, 0)
        is WorkCommand.DeleteTask -> Before(tasks[command.id], null, null, 0)
        is WorkCommand.RestoreTask -> Before(tasks[command.id], null, null, 0)
    }

    /**
     * Apply one queued op. A completion that actually raised the day's count records its tick time.
     */
    fun run(op: PendingOp) {
        when (val action = op.action) {
            is PendingAction.Command -> {
                val tick = action.command as? WorkCommand.CompleteTask
                // The count is read before applyCommand so noteTick can tell whether the
                // completion raised it. Other commands take 0 and skip noteTick.
                val before = tick?.let { count(it.id, it.onDate) } ?: 0
                val applied = applyCommand(action.command, op.createdAt)
                if (applied && tick != null) noteTick(tick, before, op.tickAt)
            }
            is PendingAction.Undo -> applyUndo(action.undoes, action.before)
        }
    }

    private fun noteTick(tick: WorkCommand.CompleteTask, before: Int, tickAt: Instant?) {
        // For example, a count that stays at 2 records nothing. When a slot already holds 10:00
        // and a new 09:00 tick arrives, 10:00 is kept.
        if (tickAt != null && count(tick.id, tick.onDate) > before) {
            ticks.merge(tick.id to tick.onDate, tickAt) { old, new -> maxOf(old, new) }
        }
    }

    /** Live (non-tombstoned) task, or null. */
    fun live(id: TaskId) = tasks[id]?.takeIf { it.deletedAt == null }

    fun activeGoal(id: GoalId) = goals[id]?.takeIf { it.archivedAt == null }

    fun count(id: TaskId, day: LocalDate) = completions[id]?.get(day) ?: 0

    fun total(id: TaskId) = completions[id]?.values?.sum() ?: 0

    fun setCount(id: TaskId, day: LocalDate, count: Int) {
        // A zero or negative count deletes the day, so count then reads 0 and newestDay no longer
        // sees it.
        if (count > 0) completions.getOrPut(id) { HashMap() }[day] = count
        else completions[id]?.let { it.remove(day); if (it.isEmpty()) completions.remove(id) }
    }

    /**
     * Null when the task has no stored completion.
     */
    fun newestDay(id: TaskId): LocalDate? = completions[id]?.keys?.maxOrNull()

    /** Project to the UI: only live tasks, their completions and ticks, and progress of known goals. */
    fun view(pendingOps: Int): WorkView {
        val liveTasks = tasks.values.filter { it.deletedAt == null }
        val liveIds = liveTasks.mapTo(HashSet()) { it.id }
        val visibleCompletions =
            completions.filterKeys { it in liveIds }.mapValues { it.value.toMap() }
        val visibleTicks = ticks.entries
            .filter { it.key.first in liveIds && count(it.key.first, it.key.second) > 0 }
            .map { LocalTick(it.key.first, it.key.second, it.value, null) }
            .sortedBy { it.at }
        // This includes archived goals, because goals are not filtered.
        val visibleProgress = progress.filterKeys { goals.containsKey(it) }
        // This walks all tasks, tombstoned ones included; any stored count marks the task's goal.
        val completedGoals = tasks.values.mapNotNullTo(HashSet()) { task ->
            task.goalId?.takeIf { completions[task.id]?.values?.any { it > 0 } == true }
        }
        return WorkView(
            tasks = liveTasks,
            goals = goals.values.toList(),
            completions = visibleCompletions,
            progress = visibleProgress,
            localTicks = visibleTicks,
            pendingOps = pendingOps,
            loaded = loaded,
            tickedGoals = completedGoals,
        )
    }
}
