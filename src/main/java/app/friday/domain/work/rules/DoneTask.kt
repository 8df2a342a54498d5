/*
 * Pairs a task with one day; equality compares both fields.
 */
package app.friday.domain.work.rules

import app.friday.domain.work.Task

import java.time.LocalDate

data class DoneTask(val task: Task, val on: LocalDate)
