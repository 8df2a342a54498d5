/*
 * Builds tasks, goals and views with the same fixed instants, so tests share T0 as the creation
 * time and MON, a Monday, as the day they reason about. MON is the day after T0's date.
 */
package app.friday.domain.work

import app.friday.domain.work.rules.Repeat
import java.time.Instant
import java.time.LocalDate

/** Small builders shared by the work tests. */
internal object WorkFixtures {
    val T0: Instant = Instant.parse("2026-03-01T08:00:00Z")
    val MON: LocalDate = LocalDate.of(2026, 3, 2)

    /**
     * The id doubles as the title. Created and updated times are both T0, and the last argument is
     * 0, as for goal.
     */
    fun task(
        id: String,
        count: Int = 1,
        repeat: Repeat? = null,
        dueOn: LocalDate? = null,
        goal: GoalId? = null,
        doneAt: Instant? = null,
    ) = Task(TaskId(id), id, null, dueOn, repeat, goal, count, null, doneAt, null, T0, T0, 0)

    fun goal(id: String, kind: GoalKind, target: Int, deadline: LocalDate? = null) =
        Goal(GoalId(id), id, kind, target, null, null, deadline, null, T0, T0, 0)

    /**
     * Completions map each task to its per-day counts. The view has no further data beyond the
     * goals given.
     */
    fun view(tasks: List<Task>, completions: Map<TaskId, Map<LocalDate, Int>> = emptyMap(), goals: List<Goal> = emptyList()) =
        WorkView(tasks, goals, completions, emptyMap(), emptyList(), 0, true)
}
