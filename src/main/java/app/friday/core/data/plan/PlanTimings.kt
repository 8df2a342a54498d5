package app.friday.core.data.plan

/**
 * All values are milliseconds. Skip retry starts at 30 s and is capped at 30 min (1,800,000 ms).
 */
data class PlanTimings(
    /** Steady-state poll cadence. */
    val pollMs: Long = 60_000L,
    /** Consecutive failure window before going offline. */
    val offlineAfterMs: Long = 10_000L,
    /** Call timeout. */
    val callMs: Long = 20_000L,
    /** Calendar guard cadence. */
    val guardEveryMs: Long = 60_000L,
    /** Skip retry back-off, from [skipRetryFirstMs] up to [skipRetryMaxMs]. */
    val skipRetryFirstMs: Long = 30_000L,
    val skipRetryMaxMs: Long = 30 * 60_000L,
)
