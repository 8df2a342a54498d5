package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * The app-blocker's schedule customisation. Times are minutes-after-midnight;
 * [stepMin] is the step size in minutes, [presets] is the curated list of
 * named schedules (ids + labels + default windows), and [customDefault] is
 * the default window for a custom schedule.
 *
 * All fields have defaults, so each may be omitted when deserialising.
 */
@Serializable
data class BlockerSchedule(
    val stepMin: Int = 15,
    val presets: List<BlockerSchedulePreset> = listOf(
        BlockerSchedulePreset("night", "Nights", start = 23 * 60, end = 7 * 60, days = "all"),
        BlockerSchedulePreset("work", "Work hours", start = 9 * 60, end = 18 * 60, days = "weekdays"),
    ),
    val customDefault: BlockerScheduleWindow = BlockerScheduleWindow(start = 22 * 60, end = 7 * 60, days = "all"),
)
