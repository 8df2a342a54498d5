package app.friday.domain.plan

/** One change made to a task. */
data class TodoChange(val verb: String, val taskId: String, val title: String, val detail: String)
