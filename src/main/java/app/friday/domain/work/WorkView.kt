package app.friday.domain.work

import java.time.LocalDate

/**
 * The Work lane's view: board and archive together.
 *
 * Derived state lives here (completions, progress), so screens do not each
 * recompute it and disagree.
 */
data class WorkView(
    val tasks: List<Task>,
    val goals: List<Goal>,
    val completions: Map<TaskId, Map<LocalDate, Int>>,
    /** Per goal: what it currently adds up to. */
    val progress: Map<GoalId, GoalProgress>,
    /** This device's ticks that the device has not yet heard back from the server. */
    val localTicks: List<LocalTick>,
    /** How many of this device's own operations the snapshot does not cover. */
    val pendingOps: Int,
    /** False until a first snapshot has arrived (an empty board and "not loaded yet" differ). */
    val loaded: Boolean,
    /** Goals this device just ticked. */
    val tickedGoals: Set<GoalId> = emptySet(),
) {
    // Built on first lookup rather than at construction: most instances never
    // answer a lookup.
    // LazyThreadSafetyMode.PUBLICATION because two threads racing to build the
    // same lazy both win with an equivalent map; no lock is worth taking here.
    private val tasksById: Map<TaskId, Task> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // With duplicate ids, associateBy keeps the last task, so a lookup can differ from a
        // first-match search of tasks.
        tasks.associateBy { it.id }
    }
    private val goalsById: Map<GoalId, Goal> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        goals.associateBy { it.id }
    }

    fun task(id: TaskId): Task? = tasksById[id]
    fun goal(id: GoalId): Goal? = goalsById[id]

    /** How many times this task was done on [day]. */
    fun countOn(id: TaskId, day: LocalDate): Int =
        completions[id]?.get(day) ?: 0

    /**
     * Sums every day's count; a task with no completions gives 0. With {Mon: 2, Tue: 3} the total
     * is 5, and othersOn Tue is 5 - 3 = 2.
     */
    fun totalOf(id: TaskId): Int = completions[id]?.values?.sum() ?: 0

    /** How many times this task was done on *other* days than [day]. */
    fun othersOn(id: TaskId, day: LocalDate): Int = totalOf(id) - countOn(id, day)

    companion object {
        // loaded is false, so Empty stands for "no snapshot yet", not for an empty board.
        val Empty: WorkView = WorkView(
            tasks = emptyList(),
            goals = emptyList(),
            completions = emptyMap(),
            progress = emptyMap(),
            localTicks = emptyList(),
            pendingOps = 0,
            loaded = false,
        )

        /** [Empty] under the name most callers read; own JVM name, as getEmpty is taken. */
        @get:JvmName("emptyAlias") val empty: WorkView get() = Empty
    }
}
