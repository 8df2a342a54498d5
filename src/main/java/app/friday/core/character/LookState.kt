package app.friday.core.character

/**
 * The state a [Look] is rendered from.
 */
sealed interface LookState {
    /**
     * The sole state, so a when on LookState is exhaustive with it.
     */
    object None : LookState
}
