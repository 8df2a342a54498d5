package app.friday.feature.goals

/** Digit filter for the target option. */
private val TargetOptionDigits: (String) -> String = ::targetDigits
