package app.friday.domain.work

/** Stable identity of a task. */
@JvmInline
value class TaskId(val value: String)
