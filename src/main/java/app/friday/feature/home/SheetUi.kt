package app.friday.feature.home

import java.time.LocalDate

/**
 * Content of the sheet: agenda [events], [open] and [done] tasks, the clock format,
 * whether the data is [outdated], and the date taken as [today].
 */

data class SheetUi(
    val events: List<AgendaRowUi> = emptyList(),
    val open: List<TaskRowUi> = emptyList(),
    val done: List<TaskRowUi> = emptyList(),
    val use24Hour: Boolean = true,
    val outdated: Boolean = false,
    val today: LocalDate,
) {
    /* true when there are no events and no tasks at all */
    val bare get() = events.isEmpty() && open.isEmpty() && done.isEmpty()

    /* true when there are neither open nor done tasks */
    val noTasks get() = open.isEmpty() && done.isEmpty()
}
