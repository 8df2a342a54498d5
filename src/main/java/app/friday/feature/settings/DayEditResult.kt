package app.friday.feature.settings

/**
 * The outcome of editing the day's config. [Applied] persists the edit; [Invalid] carries the
 * reason to show; [Gated] is the refusal while edits are locked.
 */
sealed interface DayEditResult {
    data object Applied : DayEditResult

    /**
     * Its why text is shown to the user verbatim as a toast.
     */
    data class Invalid(val why: String) : DayEditResult

    data object Gated : DayEditResult
}
