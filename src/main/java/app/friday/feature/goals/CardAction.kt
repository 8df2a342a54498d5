package app.friday.feature.goals

/** An action offered on a goal card. */
enum class CardAction { Archive, RaiseTarget, NewDeadline, LinkTasks }
