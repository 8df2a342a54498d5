package app.friday.domain.work.rules

import app.friday.domain.work.Task

/** A task for the home screen with what was done today and how many days late it is. */
data class HomeTodo(val task: Task, val done: Int, val lateDays: Int)
