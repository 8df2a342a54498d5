package app.friday.domain.work.rules

import app.friday.domain.work.Task
import app.friday.domain.work.TaskId
import app.friday.domain.work.WorkView
import java.time.LocalDate
import java.time.ZoneId

/**
 * The work shown on Home: open items grouped (due, then repeating and due today, then planned
 * future items, then undated), each group ordered by due date, creation time and title; and
 * beneath them everything finished today, ordered by creation time and title.
 */
data class HomeTodos(
    val open: List<HomeTodo>,
    val doneToday: List<HomeTodo>,
) {
    companion object {
        /**
         * The numbers are sort keys, so groups appear on Home in this ascending order.
         */
        private const val DUE = 0
        private const val REPEAT_DUE = 1
        private const val PLANNED = 2
        private const val UNDATED = 3

        fun of(
            view: WorkView,
            today: LocalDate,
            zone: ZoneId,
            planned: Set<TaskId> = emptySet(),
        ): HomeTodos {
            // Tasks with no group are dropped before sorting, so only shown items are ordered.
            val open = view.tasks
                .mapNotNull { task -> group(view, task, today, planned)?.let { it to task } }
                .sortedWith(
                    compareBy<Pair<Int, Task>> { it.first }
                        .thenBy { it.second.dueOn }                                  // most overdue first
                        .thenBy { it.second.createdAt }
                        .thenBy { it.second.title },                                 // deterministic tie-break
                )
                .map { (_, task) -> todo(view, task, today) }
            // A repeating task that reaches its count today leaves the open list and shows here
            // only when it is due today.
            val doneToday = view.tasks
                .filter { doneToday(view, it, today, zone) }
                .sortedWith(compareBy({ it.createdAt }, { it.title }))
                .map { todo(view, it, today) }
            return HomeTodos(open, doneToday)
        }

        /** The task's group on Home, or null when it is not shown among the open items. */
        private fun group(view: WorkView, task: Task, today: LocalDate, planned: Set<TaskId>): Int? {
            val due = task.dueOn
            return when {
                // Repeating tasks are judged before doneAt, so a set doneAt never hides them.
                task.repeat != null -> when {
                    // This is checked before the due date, so a reached count also hides a planned
                    // repeating task.
                    view.countOn(task.id, today) >= task.count -> null   // this occurrence is done
                    isDueOn(task, today) -> REPEAT_DUE
                    task.id in planned -> PLANNED
                    else -> null
                }
                task.doneAt != null -> null
                due == null -> UNDATED
                // A future one-shot item shows only when planned; a due date of today or earlier
                // falls to DUE.
                due.isAfter(today) -> if (task.id in planned) PLANNED else null
                else -> DUE
            }
        }

        /** One-shot: it was done today. Repeating: it is due today and reached its count. */
        private fun doneToday(view: WorkView, task: Task, today: LocalDate, zone: ZoneId): Boolean =
            if (task.repeat == null) doneOn(view, task, zone) == today
            else isDueOn(task, today) && view.countOn(task.id, today) >= task.count

        /**
         * The done figure is today's count for every task, one-shot ones included.
         */
        private fun todo(view: WorkView, task: Task, today: LocalDate): HomeTodo =
            HomeTodo(task, done = view.countOn(task.id, today), lateDays = lateDays(task, today))
    }
}
