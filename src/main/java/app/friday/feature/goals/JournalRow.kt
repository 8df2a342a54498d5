package app.friday.feature.goals

import app.friday.domain.work.TaskId
import app.friday.domain.work.rules.DayRow

/** One task's figure within a journal day. */
data class JournalRow(
    val taskId: TaskId,
    val title: String,
    val done: Int,
    val count: Int,
    val state: DayRow.State,
    val oneOff: Boolean,
    val ringDone: Int = done,
    val complete: Boolean = state == DayRow.State.Done,
    // Amounts drawn as bars; null for rows that carry none.
    val bars: List<Float?>? = null,
)
