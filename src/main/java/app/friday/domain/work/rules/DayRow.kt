package app.friday.domain.work.rules

import app.friday.domain.work.Task

// A task on a day's list: how much of its count is done that day and where it stands. Done means
// the whole count, Part some of it. Open is nothing done yet on today or a later day, and Missed
// nothing done on a day that has gone.
data class DayRow(
    val task: Task,
    val done: Int,
    val count: Int,
    val state: State,
) {
    /**
     * Missed and Open both have nothing done and differ only by whether the day is before today.
     */
    enum class State { Done, Part, Open, Missed }
}
