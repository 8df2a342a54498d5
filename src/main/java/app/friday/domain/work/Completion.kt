package app.friday.domain.work

import java.time.LocalDate

/** One check of a task on a date. */
data class Completion(
    val taskId: TaskId,
    val onDate: LocalDate,
    val count: Int,
)
