package app.friday.feature.goals

/** The archived fold: whether it is open, and the cards it holds. */
data class ArchivedFold(val open: Boolean, val cards: List<GoalCardUi>)
