package app.friday.core.designsystem.components

/**
 * The states a day cell's ring can be in.
 */
enum class DayRingState {
    /**
     * Declaration order fixes each state's ordinal, so reordering changes ordinals and
     * comparisons.
     */
    NothingDue,

    InProgress,

    Full,

    Missed,
}
