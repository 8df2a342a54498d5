package app.friday.feature.tasks

import app.friday.domain.work.Task
import java.time.LocalDate

/** A held task together with its optional per-date counts. */
data class Held(val task: Task, val counts: Map<LocalDate, Int>?)
