package app.friday.core.usage

/**
 * One usage event from the device.
 *
 * [timeMs] is in milliseconds. [packageName]/[className] identify the activity for the
 * Activity* kinds and default to empty otherwise.
 */
data class UsageEvent(
    val timeMs: Long,
    val kind: UsageEventKind,
    val packageName: String = "",
    val className: String = "",
)
