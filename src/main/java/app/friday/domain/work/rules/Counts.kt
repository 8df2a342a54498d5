package app.friday.domain.work.rules

import app.friday.domain.work.Task
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkLimits
import app.friday.domain.work.WorkView

import java.time.LocalDate

// What setting a task's count on one day turns into. For a one-off task the value covers the whole
// day, so what the other days already count is taken off it; 0 reopens the day. A repeating task's
// value is that day's own count.
object Counts {
    /**
     * Zero is accepted even when it lies outside WorkLimits.COUNT, because it means reopen; any
     * other value outside the range gives no command.
     */
    fun set(task: Task, view: WorkView, day: LocalDate, value: Int): WorkCommand? {
        if (value != 0 && value !in WorkLimits.COUNT) return null
        val current = view.countOn(task.id, day)
        if (task.repeat == null && value != 0 && value > current + view.othersOn(task.id, day) && isDone(view, task, day)) return null
        return if (task.repeat == null) oneOff(task, view, day, value, current) else repeat(task, day, value, current)
    }

    private fun oneOff(
        task: Task,
        view: WorkView,
        day: LocalDate,
        value: Int,
        current: Int,
    ): WorkCommand? {
        // For example, a value of 5 with 2 already counted on other days gives a day count of 3.
        val target = if (value == 0) 0 else value - view.othersOn(task.id, day)
        // Below zero means the other days already exceed the value. Equal to current means nothing
        // changes.
        if (target < 0 || target == current) return null
        return if (target == 0) WorkCommand.ReopenTask(task.id, day) else WorkCommand.CompleteTask(task.id, day, target)
    }

    private fun repeat(task: Task, day: LocalDate, value: Int, current: Int): WorkCommand? {
        if (value == current) return null
        return if (value == 0) WorkCommand.ReopenTask(task.id, day) else WorkCommand.CompleteTask(task.id, day, value)
    }
}
