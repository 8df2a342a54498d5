package app.friday.core.config

import kotlinx.serialization.Serializable

/**
 * One curated schedule preset — an id, a display label and a default window.
 */
@Serializable
data class BlockerSchedulePreset(
    val id: String,
    val label: String,
    /** Minutes-after-midnight the window begins. */
    val start: Int,
    /** Minutes-after-midnight the window ends. */
    val end: Int,
    /** Which days the window applies to, e.g. "all" or "weekdays". */
    val days: String,
)
