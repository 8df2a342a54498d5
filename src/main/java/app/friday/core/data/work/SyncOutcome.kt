package app.friday.core.data.work

/** Result of a sync run. */
enum class SyncOutcome {
    /**
     * Reordering these constants changes their ordinals and any ordinal-based comparisons.
     */
    Done,

    Skipped,

    Retry,

    SignedOut,
}
