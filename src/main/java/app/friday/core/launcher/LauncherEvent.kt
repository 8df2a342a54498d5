package app.friday.core.launcher

/**
 * Facts about the device's launchable applications, as the platform reports
 * them.
 */
sealed interface LauncherEvent {
    /** A change to the listed packages in [userSerial]'s profile. */
    data class PackagesChanged(
        val userSerial: Long,
        val packages: Set<String>,
    ) : LauncherEvent

    /**
     * A profile lifecycle change; [userSerial] may be null when the profile
     * is not known.
     */
    data class ProfileChanged(
        val change: ProfileChange,
        val userSerial: Long?,
    ) : LauncherEvent
}
