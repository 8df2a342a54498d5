/*
 * Picks the count sheet for a task on a given day; a task the view shows as done gets none.
 */
package app.friday.feature.tasks

import app.friday.domain.work.Task
import app.friday.domain.work.WorkView
import app.friday.domain.work.rules.isDone
import app.friday.domain.work.rules.shownCount
import java.time.LocalDate

internal object CountRules {
    fun sheet(task: Task, view: WorkView, day: LocalDate): CountSheet? =
        when {
            view.isDone(task, day) -> null
            // A non-repeating task with count 1 gets value and minimum 1; every other task starts
            // at its shown count, with minimum 0.
            task.repeat == null && task.count == 1 -> CountSheet(value = 1, min = 1)
            else -> CountSheet(value = view.shownCount(task, day), min = 0)
        }
}
