package app.friday.feature.goals

/** The ruler's tick and label steps. */
data class RulerSteps(val tick: Int, val label: Int)
