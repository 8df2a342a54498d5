package app.friday.feature.goals

/**
 * What sits to the right of the current count on a goal's status line: what is left, a streak, or
 * the plain "on pace".
 */
sealed interface StatusRest {
    /** Nothing left to say beyond being on pace. */
    data object OnPace : StatusRest

    /** `n` more of the period to go. */
    data class ToGo(val n: Int) : StatusRest

    /** On an all-clear run, carrying its streak count `n`. */
    data class StreakNext(val n: Int) : StatusRest

    /** `n` behind the pace. */
    data class Behind(val n: Int) : StatusRest
}
