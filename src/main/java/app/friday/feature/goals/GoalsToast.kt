package app.friday.feature.goals

/**
 * Up to one toast on screen, identified by [serial], so a fresh instance can
 * be told apart from an earlier one carrying the same message.
 *
 * [undo] tells the composer whether to offer an Undo action for this toast.
 */
data class GoalsToast(
    val message: GoalsMessage,
    val undo: Boolean,
    val serial: Long,
)
