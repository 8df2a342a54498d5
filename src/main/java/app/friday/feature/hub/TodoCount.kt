package app.friday.feature.hub

import app.friday.domain.work.rules.HomeTodos

/** Todos done today and open todos that are dated or repeating. */
data class TodoCount(val done: Int, val left: Int) {
    val total: Int get() = done + left
    companion object {
        val None = TodoCount(0, 0)
        fun of(todos: HomeTodos): TodoCount = TodoCount(
            done = todos.doneToday.size,
            left = todos.open.count { it.task.repeat != null || it.task.dueOn != null },
        )
    }
}
