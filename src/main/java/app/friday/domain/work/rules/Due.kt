package app.friday.domain.work.rules

import app.friday.domain.work.Task
import app.friday.domain.work.WorkCommand
import app.friday.domain.work.WorkView
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** Does `task` belong on `day`? Decided by its repeat rule and due date. */
fun Task.isDueOn(day: LocalDate): Boolean {
    return isDueOn(repeat, dueOn, day)
}

/**
 * The one rule behind [Task.isDueOn]. A one-off is due on its own date only. A repeat is due on
 * each day its rule names, from [dueOn] on when it has one (a later date means the rule has not
 * started yet). An [Repeat.Unknown] rule is never due, since its days can't be read.
 */
fun isDueOn(repeat: Repeat?, dueOn: LocalDate?, day: LocalDate): Boolean {
    if (repeat == null) return dueOn == day
    if (dueOn != null && day.isBefore(dueOn)) return false
    return repeat.falls(day)
}

/** Whole days a single task sits past its due date; zero when on time, repeating, done, or unscheduled. */
fun Task.lateDays(today: LocalDate): Int {
    // Only an unfinished single task with a due date can be late; repeats, done tasks and undated
    // ones return zero here.
    val due = dueOn?.takeIf { repeat == null && doneAt == null } ?: return 0
    // Due the 3rd, today the 5th gives 2; due today or later gives 0.
    return if (due.isBefore(today)) ChronoUnit.DAYS.between(due, today).toInt() else 0
}

/**
 * How much of `task`'s count shows as done on `day`. A repeat counts its completions on `day`;
 * a finished single task shows its full count; an unfinished multi-count one shows its total so far,
 * never past its count; anything else shows zero.
 */
fun WorkView.shownCount(task: Task, day: LocalDate): Int = when {
    // Repeat is checked first, so a repeat's doneAt never makes it show its full count.
    task.repeat != null -> countOn(task.id, day)
    task.doneAt != null -> task.count
    // A single-count task that is not finished shows 0, not a partial total.
    task.count > 1 -> totalOf(task.id).coerceAtMost(task.count)
    else -> 0
}

/**
 * What `task`'s count reads as once `command` lands: the command's count (or what is left, at least one)
 * plus, for a single task, the others already counted on its `onDate`.
 */
fun WorkView.countAfter(task: Task, command: WorkCommand.CompleteTask): Int {
    // Repeats ignore other completions, since each day starts afresh.
    val others = if (task.repeat == null) othersOn(task.id, command.onDate) else 0
    // Count 5, 2 others on that date, no command count: (5 - 2) + 2 = 5. When others already reach
    // the count, the remainder is held at 1, giving others + 1.
    return (command.count ?: (task.count - others).coerceAtLeast(1)) + others
}

/** Does `command` bring `task` up to its count? */
fun WorkView.completes(task: Task, command: WorkCommand.CompleteTask): Boolean =
    countAfter(task, command) >= task.count

/** A repeat is done once its count has landed on `day`; a single one once it has a `doneAt`. */
fun WorkView.isDone(task: Task, day: LocalDate): Boolean =
    if (task.repeat == null) task.doneAt != null else countOn(task.id, day) >= task.count

/** Live tasks still open as of `today`: undone single tasks due by then, and repeats due today short of their count. */
fun WorkView.dueTodayOpen(today: LocalDate): List<Task> =
    tasks.filter { it.deletedAt == null && if (it.repeat == null) it.doneAt == null && it.dueOn?.isAfter(today) == false
                   else it.isDueOn(today) && countOn(it.id, today) < it.count }

/** The day a single task was completed: its last credited completion day, else its `doneAt` in `zone`. */
fun WorkView.doneOn(task: Task, zone: ZoneId): LocalDate? {
    val doneAt = task.doneAt?.takeIf { task.repeat == null } ?: return null
    return completions[task.id]?.filterValues { it > 0 }?.keys?.maxOrNull()
        ?: doneAt.atZone(zone).toLocalDate()
}

// The same rules in plain-function form, as many callers name them. Each needs its own JVM
// name: on the JVM it has the same signature as its extension form.

@JvmName("isDueOnOf")
fun isDueOn(task: Task, day: LocalDate): Boolean = task.isDueOn(day)

@JvmName("lateDaysOf")
fun lateDays(task: Task, today: LocalDate): Int = task.lateDays(today)

@JvmName("shownCountOf")
fun shownCount(view: WorkView, task: Task, day: LocalDate): Int = view.shownCount(task, day)

@JvmName("countAfterOf")
fun countAfter(view: WorkView, task: Task, command: WorkCommand.CompleteTask): Int = view.countAfter(task, command)

@JvmName("completesOf")
fun completes(view: WorkView, task: Task, command: WorkCommand.CompleteTask): Boolean = view.completes(task, command)

@JvmName("isDoneOf")
fun isDone(view: WorkView, task: Task, day: LocalDate): Boolean = view.isDone(task, day)

@JvmName("dueTodayOpenOf")
fun dueTodayOpen(view: WorkView, today: LocalDate): List<Task> = view.dueTodayOpen(today)

@JvmName("doneOnOf")
fun doneOn(view: WorkView, task: Task, zone: ZoneId): LocalDate? = view.doneOn(task, zone)
