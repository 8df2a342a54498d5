package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * One blocking window without a name: what a preset holds minus its id and label, and what a new
 * custom schedule starts from. Times are minutes-after-midnight; [start] past [end] runs over
 * midnight.
 */
@Serializable
data class BlockerScheduleWindow(
    val start: Int,
    val end: Int,
    /** Which days the window applies to: "all", "weekdays" or "weekends". */
    val days: String,
)
