package app.friday.domain.talk

/** Outcome of running an action. */
sealed interface ActResult {
    /**
     * Each outcome is a singleton with no detail; callers branch on type alone.
     */
    data object Done : ActResult

    data object NeedsConnection : ActResult

    data object Refused : ActResult

    data object Failed : ActResult
}
