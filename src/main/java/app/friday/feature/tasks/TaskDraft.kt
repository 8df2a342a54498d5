package app.friday.feature.tasks

import app.friday.domain.work.GoalId
import app.friday.domain.work.Task
import app.friday.domain.work.rules.Repeat

import java.time.LocalDate

/** Everything about a task the planner is editing. */
data class TaskDraft(
    val title: String = "",
    val notes: String = "",
    val date: DateChoice = DateChoice.Today,
    val repeat: Repeat? = null,
    val goalId: GoalId? = null,
    val count: Int = 1,
    val estimateMin: Int? = null,
    /** True while the minutes field is open for a value outside the presets. */
    val minutesOther: Boolean = false,
    val blocks: List<BlockDraft> = emptyList(),
    /** A one-off date held aside while a repeat is set. */
    val heldDate: DateChoice? = null,
    /** A day of month held aside while the repeat is not Monthly. */
    val heldMonthDay: Int? = null,
) {
    /** The due date for a task saved on [day]; none for a repeat starting today. */
    fun dueOn(day: LocalDate): LocalDate? =
        if (repeat != null && date == DateChoice.Today) null else date.resolve(day)

    /** Where a repeating task's series starts: its date, or today when it has none. */
    fun startDay(day: LocalDate): LocalDate = date.resolve(day) ?: day

    companion object {
        /** A fresh draft. In the Anytime inbox there is no date yet. */
        fun new(fromAnytime: Boolean) = TaskDraft(date = if (fromAnytime) DateChoice.None else DateChoice.Today)

        /**
         * Rebuilds a draft from a saved task, naming dates relative to [day]; blocks and held
         * values stay empty.
         */
        fun of(task: Task, day: LocalDate): TaskDraft {
            val due = task.dueOn
            return TaskDraft(
                title = task.title,
                notes = task.notes.orEmpty(),
                date = when {
                    // Mirrors [dueOn]: a repeat saved from Today has no due date, so a null due
                    // date under a repeat reopens as Today.
                    due == null -> if (task.repeat != null) DateChoice.Today else DateChoice.None
                    due == day -> DateChoice.Today
                    due == day.plusDays(1) -> DateChoice.Tomorrow
                    // A repeat whose due day has already passed reopens as Today instead of a
                    // fixed past date.
                    task.repeat != null && due.isBefore(day) -> DateChoice.Today
                    else -> DateChoice.On(due)
                },
                repeat = task.repeat,
                goalId = task.goalId,
                count = task.count,
                estimateMin = task.estimateMin,
                minutesOther = task.estimateMin != null && task.estimateMin !in MinutesChoice.PRESETS,
            )
        }
    }
}
