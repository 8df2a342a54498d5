package app.friday.core.data.usage

import app.friday.core.model.DayUsage
import app.friday.core.usage.AggregatorState
import kotlinx.serialization.Serializable

/**
 * The persisted usage snapshot: the read cursor, the aggregation state and
 * the partial rollup of the current day.
 */
@Serializable
data class UsageCache(
    /** Timestamp the next read resumes from. */
    val cursorMs: Long = 0L,
    /** Number of events dated exactly [cursorMs] that were already processed. */
    val seenAtCursor: Int = 0,
    /** Boot count the states below were built with. */
    val bootCount: Int = 0,
    /** The aggregation state of the current session. */
    val aggregator: AggregatorState = AggregatorState(),
    /** The epoch day [today] was rolled for. */
    val todayEpochDay: Long = 0L,
    /** The partial rollup of [todayEpochDay]. */
    val today: List<CachedApp> = emptyList(),
    /** When this snapshot was written; 0 for an empty cache. */
    val refreshedAtMs: Long = 0L,
) {
    /** The cached today rollup if it belongs to [epochDay], empty otherwise. */
    fun todayUsage(epochDay: Long): DayUsage = if (todayEpochDay == epochDay) {
        // Only a rollup made for the requested day is returned.
        DayUsage(epochDay, today.map(CachedApp::toModel))
    } else {
        // A rollup left from another day is dropped, not relabelled. A cache rolled for day 19000
        // and asked for day 19001 gives an empty day.
        DayUsage.empty(epochDay)
    }
}
