package app.friday.feature.goals

/** The archived-expand bit, the toast, and the one open sheet —
 *  screen-local. */
data class LocalGoals(
    val archivedOpen: Boolean = false,
    val toast: GoalsToast? = null,
    val sheet: GoalSheet? = null, // one sheet, at most
)
