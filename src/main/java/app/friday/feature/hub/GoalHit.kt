package app.friday.feature.hub

/** One goal — the row title, what it's behind by, whether it's awaiting the user's call
 * (`decide`), and which open date it is on, if any. */
data class GoalHit(
    val goalId: String,
    val title: String,
    val behind: Int,
    val decide: Boolean = false,
    val open: OpenDate? = null,
)
