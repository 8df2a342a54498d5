package app.friday.core.launcher

/**
 * One launchable profile: its identity, whether it is a work profile, and
 * whether it is in quiet mode.
 */
data class ProfileInfo(
    val userSerial: Long,
    val isWork: Boolean,
    val isQuietMode: Boolean,
)
