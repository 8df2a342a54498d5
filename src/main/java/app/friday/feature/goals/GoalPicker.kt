package app.friday.feature.goals

/** The pickers of a goal page. */
enum class GoalPicker { Finish, Date, Colour }
