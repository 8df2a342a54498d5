package app.friday.feature.goals

/** Digit filter for the days option. */
private val DaysOptionDigits: (String) -> String = ::targetDigits
