package app.friday.domain.work.rules

import app.friday.domain.work.Task
import app.friday.domain.work.WorkView
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * The task list carved into sections:
 *
 *  - Today / Later — a single date on or before / after the open day,
 *    plus recurring tasks due today and not yet done.
 *  - Anytime — open, undated.
 *  - Repeats — the recurring rules themselves.
 *  - Done — finished within the recent window.
 */
data class TaskSections(
    val today: List<Task>,
    val anytime: List<Task>,
    val later: List<Task>,
    val repeats: List<Task>,
    val done: List<DoneTask>,
) {
    companion object {
        /**
         * Done one-shot tasks stay listed for 7 calendar days: done today or up to 6 days before.
         */
        private const val DONE_DAYS = 6L

        // Sort ranks for the Today section.
        private const val LATE = 0 // overdue
        private const val DUE = 1
        private const val REPEAT = 2

        fun of(view: WorkView, today: LocalDate, zone: ZoneId): TaskSections {
            val todays = mutableListOf<Task>()
            val anytime = mutableListOf<Task>()
            val later = mutableListOf<Task>()
            val repeatsList = mutableListOf<Task>()
            val done = mutableListOf<DoneTask>()

            for (task in view.tasks) {
                // A task the Tasks page holds as just deleted is in no section.
                if (task.deletedAt != null) continue
                val date = task.dueOn
                // Recurring tasks always land in Repeats and never in Anytime or Later. They also
                // go to Today or Done, but only on a due day.
                if (task.repeat != null) {
                    repeatsList += task
                    // A recurring task due today goes to Today, or to Done
                    // once it is done for the day.
                    if (task.isDueOn(today)) {
                        if (view.isDone(task, today)) {
                            done += DoneTask(task, today)
                        } else {
                            todays += task
                        }
                    }
                    // This skips the doneAt check, so a recurring task's doneAt never affects its
                    // section.
                    continue
                }

                if (task.doneAt != null) {
                    // A done task with no done date in [zone] appears in no section.
                    val doneOn = view.doneOn(task, zone) ?: continue
                    val daysAgo = ChronoUnit.DAYS.between(doneOn, today)
                    // A negative daysAgo, meaning a done date after today, is left out.
                    if (daysAgo in 0 until DONE_DAYS + 1) done += DoneTask(task, doneOn)
                    continue
                }

                when {
                    // Tasks dated on or before today, overdue ones included, go to Today.
                    date == null -> anytime += task
                    date.isAfter(today) -> later += task
                    else -> todays += task
                }
            }

            return TaskSections(
                today = todays.sortedWith(
                    compareBy(
                        { rank(it, today) },
                        { it.dueOn },
                        { it.title },
                    ),
                ),
                anytime = anytime.sortedWith(compareBy({ it.createdAt }, { it.title })),
                later = later.sortedWith(compareBy({ it.dueOn }, { it.title })),
                // Recurring tasks due today first, then by title.
                repeats = repeatsList.sortedWith(
                    compareBy({ !it.isDueOn(today) }, { it.title }),
                ),
                done = done.sortedWith(compareByDescending<DoneTask> { it.on }.thenBy { it.task.title }),
            )
        }

        /**
         * Repeat is checked first, so a recurring task ranks after one-shot tasks even when its
         * date is past.
         */
        private fun rank(task: Task, today: LocalDate): Int = when {
            task.repeat != null -> REPEAT
            task.dueOn?.isBefore(today) == true -> LATE
            else -> DUE
        }
    }
}
