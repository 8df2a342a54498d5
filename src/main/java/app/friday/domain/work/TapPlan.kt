package app.friday.domain.work

/** A tap's chosen [command] for [task], with the [view] it was chosen from, before it is sent. */
data class TapPlan(
    val task: Task,
    val view: WorkView,
    val command: WorkCommand,
)
