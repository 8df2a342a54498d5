package app.friday.feature.goals

import app.friday.domain.work.TaskId
import app.friday.domain.work.rules.Repeat
import java.time.LocalDate

/** One row offered for linking. */
data class LinkRowUi(
    val id: TaskId,
    val title: String,
    val repeat: Repeat?,
    val dueOn: LocalDate?,
    val otherGoal: String?,
)
