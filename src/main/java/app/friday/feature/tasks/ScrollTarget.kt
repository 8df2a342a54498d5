/*
 * Names a task to scroll to; serial keeps two requests for the same id unequal.
 */
package app.friday.feature.tasks

import app.friday.domain.work.TaskId

data class ScrollTarget(val id: TaskId, val serial: Long)
