package app.friday.core.notifications

// The end instant in elapsedRealtime; snoozeMs turns it into the duration that
// snoozeNotification takes.
data class HoldPlan(
    val untilElapsedMs: Long,
    /** Packages the hold lets through. */
    val allowed: Set<String>,
) {
    /** Duration relative to the given snapshot of the clock. */
    fun snoozeMs(elapsedNowMs: Long): Long = untilElapsedMs - elapsedNowMs

    /**
     * Only the number of allowed packages is printed, never their names.
     */
    override fun toString(): String =
        "HoldPlan(untilElapsedMs=$untilElapsedMs, allowed=${allowed.size})"
}
