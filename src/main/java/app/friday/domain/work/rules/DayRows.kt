/*
 * Builds the list of rows for one day from a WorkView. The of function drops deleted tasks and,
 * when goalId is given, tasks of other goals. It then sends each task to repeatRow or oneOffRow,
 * which return null when the task has no place on that day. Repeating tasks read that day's count
 * directly. One-off tasks fold their marks across all days through Ticks, and partRow turns those
 * into a state. The summary fields are then computed from the finished rows.
 */
package app.friday.domain.work.rules

import app.friday.domain.work.GoalId
import app.friday.domain.work.Task
import app.friday.domain.work.WorkView

import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

// The rows of every task on one day.
data class DayRows(
    val day: LocalDate,
    val rows: List<DayRow>,
) {
    val due: Int get() = rows.size
    val full: Int = rows.count { it.state == DayRow.State.Done }
    /**
     * Mean of each row's done/count. Rows built by of always have count at least 1. For example,
     * rows 1/2 and 3/3 give 0.75.
     */
    val share: Float = if (rows.isEmpty()) 0f else rows.map { it.done.toFloat() / it.count }.average().toFloat()

    // Whether any row has a count above one.
    val counted: Boolean = rows.any { it.count > 1 }

    companion object {
        fun of(
            view: WorkView,
            day: LocalDate,
            today: LocalDate,
            zone: ZoneId,
            wake: LocalTime,
            goalId: GoalId? = null,
        ): DayRows {
            val rows = view.tasks.mapNotNull f@{ task ->
                if (task.deletedAt != null) return@f null
                if (goalId != null && task.goalId != goalId) return@f null
                if (task.repeat != null) repeatRow(view, task, day, today, zone, wake)
                else oneOffRow(view, task, day, today, zone, wake)
            }
            return DayRows(day, rows)
        }

        private fun repeatRow(
            view: WorkView,
            task: Task,
            day: LocalDate,
            today: LocalDate,
            zone: ZoneId,
            wake: LocalTime,
        ): DayRow? {
            val count = view.countOn(task.id, day)

            // A repeating task is not due before the work day it was made on (or today, if earlier).
            val from = minOf(WorkDay.of(task.createdAt, zone, wake), today)
            val due = isDueOn(task, day) && !day.isBefore(from)
            // A repeating task that is not due still gets a row when it has a positive count on
            // that day.
            if (!due && count <= 0) return null
            val target = task.count.coerceAtLeast(1)
            // A count above the target is capped, so count 5 with target 3 gives done 3 and Done.
            val done = count.coerceIn(0, target)
            val state = when {
                done >= target -> DayRow.State.Done
                done > 0 -> DayRow.State.Part
                day.isBefore(today) -> DayRow.State.Missed
                else -> DayRow.State.Open
            }
            return DayRow(task, done, target, state)
        }

        private fun oneOffRow(
            view: WorkView,
            task: Task,
            day: LocalDate,
            today: LocalDate,
            zone: ZoneId,
            wake: LocalTime,
        ): DayRow? {
            val ticks = Ticks.of(view, task, day)
            // Only set when the task has doneAt. The latest day with a positive mark wins; with no
            // marks it falls back to the work day of the doneAt time.
            val doneAt = task.doneAt?.let { ticks.last ?: WorkDay.of(it, zone, wake) }
            val target = task.count.coerceAtLeast(1)
            // Due on a day that has gone and not done before that day.
            val pastDueDay = day.isBefore(today) && task.dueOn == day && (doneAt == null || !doneAt.isBefore(day))
            return when {
                doneAt == day -> DayRow(task, target, target, DayRow.State.Done)
                // Shows when the day has marks, the due day has passed without it being done
                // earlier, or openOn holds.
                ticks.onDay > 0 || pastDueDay || openOn(task, day, today) -> partRow(task, ticks, target, day.isBefore(today))
                else -> null
            }
        }

        private fun partRow(task: Task, ticks: Ticks, target: Int, past: Boolean): DayRow {
            // Marks on this day alone reaching the target make the row Done.
            if (ticks.onDay >= target) return DayRow(task, target, target, DayRow.State.Done)
            // Capped below the target, so a row not finished on this day never reads as full.
            // Target 3 with 5 marks through the day gives done 2 and Part.
            val done = ticks.through.coerceIn(0, target - 1)
            val state = if (ticks.onDay > 0 || done > 0) DayRow.State.Part
            else if (past) DayRow.State.Missed else DayRow.State.Open
            return DayRow(task, done, target, state)
        }

        private fun openOn(task: Task, day: LocalDate, today: LocalDate): Boolean {
            val due = task.dueOn ?: return false
            return task.doneAt == null && when {
                // Today shows any undone task that is due today or overdue. A later day shows it
                // only on its due date.
                day == today -> !due.isAfter(today)
                day.isAfter(today) -> due == day
                else -> false
            }
        }
    }

    // A task's marks seen from one day: those on the day, the sum up to and on it, and the latest
    // day with any.
    private class Ticks(val onDay: Int, val through: Int, val last: LocalDate?) {
        companion object {
            fun of(view: WorkView, task: Task, day: LocalDate): Ticks {
                var onDay = 0
                var through = 0
                var last: LocalDate? = null
                // Marks of zero or below are skipped. If a day appears twice, the later entry sets
                // onDay, while through adds both.
                for ((when_, n) in view.completions[task.id].orEmpty()) {
                    if (n <= 0) continue
                    if (when_ == day) onDay = n
                    if (!when_.isAfter(day)) through += n
                    if (last == null || last.isBefore(when_)) last = when_
                }
                return Ticks(onDay, through, last)
            }
        }
    }
}
