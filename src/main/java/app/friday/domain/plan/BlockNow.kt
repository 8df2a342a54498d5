package app.friday.domain.plan

/**
 * The block in progress, with the minutes left and the progress toward its end.
 */
data class BlockNow(
    val row: PlanRow,
    val minutesLeft: Int,
    val progress: Float,
)
