package app.friday.core.usage

import kotlinx.serialization.Serializable

/**
 * One package's usage totals for one local day.
 */
@Serializable
data class DayAccumulator(
    val epochDay: Long,
    val packageName: String,
    val activeMs: Long = 0,
    val opens: Int = 0,
    val longestMs: Long = 0,
    /** 24 hourly buckets. */
    val hourMs: List<Long> = List(24) { 0L },
)
