package app.friday.domain.work.rules

import app.friday.domain.work.Task
import app.friday.domain.work.WorkView
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * The structured parts for one row's meta slot.
 *
 * Displayed parts depend on context:
 *  - Home: only late / today's progress / upcoming.
 *  - List and other lists: late, upcoming, count or repeat rule, goal and
 *    time estimate, with the time estimate dropped when crowded.
 *  - Done: as a list row, but without the time estimate.
 *  - Repeats: repeat rule, due state or next occurrence, and times.
 */
object RowMeta {

    /**
     * Due 2 to 6 days ahead shows a weekday name. Due 7 or more days ahead shows the date, since
     * that day would share today's weekday.
     */
    private const val WEEK = 6L
    /**
     * A task 2 to 6 days late shows a day count. A task 7 or more days late shows its due date
     * instead.
     */
    private const val LATE_DAYS_WORDS = 6
    private const val MAX_PARTS = 3
    /**
     * This is the scan window for the next occurrence. 366 days still reaches a date one year
     * ahead across a leap year.
     */
    private const val NEXT_DAYS = 366L

    /** Meta for a Home live row: the ambient signal, or null when calm. */
    fun home(task: Task, view: WorkView, today: LocalDate): MetaPart? =
        late(task, today) ?: count(task, view, today) ?: upcoming(task, today)

    /**
     * Meta for a list row. When there are more than [MAX_PARTS] parts,
     * the time estimate is dropped.
     */
    fun of(
        task: Task,
        view: WorkView,
        today: LocalDate,
        context: MetaContext = MetaContext.List,
    ): List<MetaPart> {
        if (context == MetaContext.Repeats) return repeats(task, today)
        // Done rows leave out the time estimate.
        val parts = listOf(
            late(task, today),
            upcoming(task, today),
            if (task.count > 1) MetaPart.CountOf(view.shownCount(task, today), task.count)
            else task.repeat?.let { MetaPart.RepeatRule(it) },
            goal(task, view),
            task.estimateMin
                ?.takeIf { context != MetaContext.Done }
                ?.let { MetaPart.Minutes(it) },
        ).filterNotNull()
        // Drop the time estimate when the row is crowded.
        return if (parts.size <= MAX_PARTS) parts
        else parts.filterNot { it is MetaPart.Minutes }
    }

    /** Meta for a Repeats row: due signal + next occurrence. */
    private fun repeats(task: Task, today: LocalDate): List<MetaPart> {
        val rule = task.repeat ?: return emptyList()
        val anchor = task.dueOn
        // Due today takes priority. A future anchor means the rule has not started yet. Otherwise
        // the part is the next due date, and there is no due part if none falls within NEXT_DAYS.
        val due = if (task.isDueOn(today)) MetaPart.DueToday
        else if (anchor != null && anchor.isAfter(today)) MetaPart.Starts(anchor)
        else nextDue(task, today)?.let { MetaPart.Next(it) }
        return listOf(
            MetaPart.RepeatRule(rule),
            due,
            if (task.count > 1) MetaPart.Times(task.count) else null,
        ).filterNotNull()
    }

    /**
     * 0 means not late. With no due date, the long-late branch yields no part.
     */
    private fun late(task: Task, today: LocalDate): MetaPart? = when (val n = task.lateDays(today)) {
        0 -> null
        1 -> MetaPart.Yesterday
        in 2..LATE_DAYS_WORDS -> MetaPart.DaysLate(n)
        else -> task.dueOn?.let { MetaPart.Since(it) }
    }

    private fun upcoming(task: Task, today: LocalDate): MetaPart? {
        val due = task.dueOn
        // A task due today is not upcoming. Recurring and done tasks never show this part.
        if (task.repeat != null || task.doneAt != null || due == null || !due.isAfter(today)) {
            return null
        }
        val days = ChronoUnit.DAYS.between(today, due)
        return when {
            days == 1L -> MetaPart.Tomorrow
            days <= WEEK -> MetaPart.Weekday(due)
            else -> MetaPart.Date(due)
        }
    }

    private fun count(task: Task, view: WorkView, today: LocalDate): MetaPart? =
        if (task.count > 1) MetaPart.CountOf(view.shownCount(task, today), task.count) else null

    private fun goal(task: Task, view: WorkView): MetaPart? {
        val goalId = task.goalId ?: return null
        val goal = view.goal(goalId) ?: return null
        if (goal.archivedAt != null) return null
        return MetaPart.Goal(goal.title, goal.colour)
    }

    /**
     * The scan starts at tomorrow because today is covered by DueToday.
     */
    private fun nextDue(task: Task, today: LocalDate): LocalDate? =
        (1..NEXT_DAYS).asSequence().map { today.plusDays(it) }.firstOrNull { task.isDueOn(it) }
}
