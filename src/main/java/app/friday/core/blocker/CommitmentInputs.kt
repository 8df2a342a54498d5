package app.friday.core.blocker

import app.friday.core.data.prefs.FocusHold
import app.friday.core.data.prefs.FocusLevel
import app.friday.domain.plan.PlanToday
import app.friday.domain.work.TaskId
import java.time.LocalDate

/**
 * Inputs for building a [Commitment]: today's plan, per-task ticks by date,
 * finished tasks, the packages in play, the focus settings and the phone wins.
 */
data class CommitmentInputs(
    val plan: PlanToday?,
    val ticks: Map<TaskId, Map<LocalDate, Int>>,
    val doneTasks: Set<String>,
    val packages: Set<String>,
    val level: FocusLevel,
    val hold: FocusHold?,
    val care: Boolean,
    val phoneWins: Set<String> = emptySet(),
)
