package app.friday.feature.goals

import app.friday.core.designsystem.components.DayRingState
import app.friday.domain.work.Goal
import app.friday.domain.work.GoalKind
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.DayRow
import app.friday.domain.work.rules.DayRows
import app.friday.domain.work.rules.GoalStatus
import app.friday.domain.work.rules.isDone
import app.friday.domain.work.rules.shownCount
import app.friday.feature.tasks.Today
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Builds a goal's page and its open-goal card from the work models: the rings of the
 * strip, the per-day rows of the journal, the tallies and the head.
 */
object GoalJournal {

    /** Bound on how far back the page reads. */
    const val HISTORY_DAYS = 120

    /**
     * Assembles [goal]'s page as of [day]'s date.
     */
    fun of(goal: Goal, view: WorkView, day: Today): GoalPageUi {
        val today = day.date
        val status = GoalStatus.of(goal, view, today)
        // HISTORY_DAYS of 120 gives a span of 119, and oldest is 118 days back, so indexes 0 to
        // 118 end exactly on today.
        val span = HISTORY_DAYS - 1
        val oldest = today.minusDays((span - 1).toLong())

        /** One entry per day read, oldest first. */
        val all =
            (0 until span).map { back -> rowsOn(view, oldest.plusDays(back.toLong()), day, goal) }
        // There is one ring per day read, oldest first, including days with nothing due.
        val rings = all.map { rows -> ring(rows, view, today) }

        /** Only a count goal totals the copies done against the copies scheduled. */
        val counted = goal.kind == GoalKind.Count

        /** The last seven days read, today included. */
        val lastWeek = all.takeLast(7)

        // Days without rows are dropped here, but they keep their rings in the strip.
        val days = all
            .asReversed() // newest first, as the page reads down
            .filter { it.rows.isNotEmpty() }
            .map { rows ->
                val live = rows.day == today
                JournalDay(
                    day = rows.day,
                    tally = tally(rows, counted),
                    rows = rows.rows.map { row -> row(row, view, today, live, lastWeek) },
                    today = live,
                )
            }

        // Each goal kind gets its own head, and all of them read the same status as of today.
        val head: PageHead = when (goal.kind) {
            GoalKind.Streak -> PageHead.Streak(streak = status.streak, target = goal.target)

            GoalKind.Count -> PageHead.Count(
                done = status.done,
                target = goal.target,
                unit = goal.unit,
                behind = status.behind,
                deadline = goal.deadline,
                reached = status.reached,
            )

            GoalKind.Open -> {
                val deadline = goal.deadline
                if (deadline != null) {
                    // The days left are zero on the deadline itself and negative once it has
                    // passed.
                    PageHead.OpenDated(
                        days = ChronoUnit.DAYS.between(today, deadline),
                        date = deadline,
                        worked = worked(lastWeek, view),
                        tagged = view.tasks.count { it.goalId == goal.id } > 0
                    )
                } else {
                    // Carries how many tasks are linked to this goal.
                    PageHead.OpenNoDate(
                        worked = worked(lastWeek, view),
                        tagged = view.tasks.count { it.goalId == goal.id },
                    )
                }
            }
        }

        // Because days runs newest first, seenThrough is the oldest day with rows, or today when
        // no day has any.
        return GoalPageUi(
            id = goal.id,
            title = goal.title,
            colour = goal.colour,
            kind = goal.kind,
            head = head,
            today = today,
            rings = rings,
            firstDay = days.lastOrNull()?.day ?: today,
            days = days,
            each = if (counted) GoalsUiMapper.eachTask(goal, view) else null,
            done = status.done,
            target = goal.target,
            deadline = goal.deadline,
            unit = goal.unit,
        )
    }

    /**
     * Assembles the open-goal card: the days left to the deadline, a week of rings up
     * to today, today's tally when anything is due, how many of the week's days took
     * work, and whether any task is linked to the goal.
     */
    fun card(goal: Goal, view: WorkView, day: Today): OpenCard {
        val today = day.date
        // These are seven days, oldest first, so the last entry is always today.
        val days = (6 downTo 0).map { back ->
            rowsOn(view, today.minusDays(back.toLong()), day, goal)
        }
        val live = days.last()

        /** Days until the deadline, if the goal has one. */
        val deadline = goal.deadline?.let { ChronoUnit.DAYS.between(today, it) }
        return OpenCard(
            daysLeft = deadline,
            week = days.map { ring(it, view, today) },
            today = tally(live, false).takeIf { live.due > 0 },

            /** How many of the week's days took some work. */
            worked = worked(days, view),

            tagged = view.tasks.any { it.goalId == goal.id },
        )
    }

    /** `day`'s rows for `goal`, as of [today]. */
    private fun rowsOn(view: WorkView, day: LocalDate, today: Today, goal: Goal): DayRows =
        DayRows.of(view, day, today.date, today.zone, today.wake, goal.id)

    /**
     * How one day reads on the strip: nothing due, full when every due item is done,
     * missed when it is past and took no work, otherwise in progress.
     */
    fun ring(rows: DayRows, view: WorkView, today: LocalDate): WeekRing {
        // The order matters. Checking due first keeps a day with nothing due from matching full,
        // since 0 equals 0. Checking full before missed lets a finished past day read full.
        val state = when {
            rows.due == 0 -> DayRingState.NothingDue
            rows.full == rows.due -> DayRingState.Full
            // Today is never missed, because only a past day with no count on any row is.
            rows.day.isBefore(today) && !worked(rows, view) -> DayRingState.Missed
            else -> DayRingState.InProgress
        }
        return WeekRing(day = rows.day, state = state, share = rows.share, today = rows.day == today)
    }

    /**
     * What [rows] adds up to for the header beside the date. A count goal totals the copies
     * done against every copy scheduled; any other goal reads [rows]' full items against
     * its due.
     */
    fun tally(rows: DayRows, counted: Boolean): DayTally = if (counted) {
        // For example, rows at 2 of 3 and 1 of 1 total 3 of 4.
        DayTally(done = rows.rows.sumOf { it.done }, of = rows.rows.sumOf { it.count })
    } else {
        DayTally(done = rows.full, of = rows.due)
    }

    /**
     * How many of [days] some work went into.
     */
    private fun worked(days: List<DayRows>, view: WorkView): Int =
        days.count { worked(it, view) }

    /** Whether [rows] holds any progress, finished or not. */
    private fun worked(rows: DayRows, view: WorkView): Boolean =
        rows.rows.any { row -> view.countOn(row.task.id, rows.day) > 0 }

    /**
     * One work row on the page. Only today's rows carry the shown count, the done flag
     * and, for a repeating task, a week of bars.
     *
     * A task that does not repeat and is done once is a one-off.
     */
    private fun row(row: DayRow, view: WorkView, today: LocalDate, live: Boolean, lastWeek: List<DayRows>): JournalRow {
        val task = row.task
        val oneOff = task.repeat == null && task.count == 1
        // Past days carry only their stored progress, with no shown count, done flag or bars.
        if (!live) {
            return JournalRow(
                taskId = task.id,
                title = task.title,
                done = row.done,
                count = row.count,
                state = row.state,
                oneOff = oneOff,
            )
        }
        return JournalRow(
            taskId = task.id,
            title = task.title,
            done = row.done,
            count = row.count,
            state = row.state,
            oneOff = oneOff,
            ringDone = shownCount(view, task, today),
            complete = isDone(view, task, today),
            bars = if (task.repeat != null) bars(task.id, lastWeek) else null,
        )
    }

    /**
     * One done share per day of [lastWeek], oldest first; null where the task has no row
     * that day.
     */
    private fun bars(id: TaskId, lastWeek: List<DayRows>): List<Float?> =
        lastWeek.map { week ->
            val row = week.rows.firstOrNull { it.task.id == id }
            // This is the done share. For example, 2 done of a count of 4 gives 0.5.
            row?.let { it.done.toFloat() / it.count }
        }
}
