/*
 * Carries one immutable reading of usage access, today's and the week's breakdowns, and its
 * refresh time.
 */
package app.friday.core.usage

import app.friday.core.model.DayUsage

/** One snapshot of usage data. */
data class UsageSnapshot(
    val access: UsageAccessState = UsageAccessState.Unknown,
    val today: DayUsage = DayUsage.empty(0L),
    val week: List<DayUsage> = emptyList(),
    val refreshedAtMs: Long = 0L,
) {
    companion object {
        /**
         * All defaults: Unknown access, no week days, refreshedAtMs 0; the value `latest` gives
         * before any refresh.
         */
        val empty = UsageSnapshot()
    }
}
