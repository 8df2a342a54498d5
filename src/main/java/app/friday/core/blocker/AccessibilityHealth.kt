package app.friday.core.blocker

/** Why accessibility protection is or isn't running. */
enum class AccessibilityHealth {
    /** Enabled and connected. */
    On,

    /** The user has not granted it in Settings. */
    OffNotGranted,

    /** Granted, but the service instance is not alive. */
    GrantedNotRunning,

    /** Android disables the service under Advanced Protection. */
    BlockedByAdvancedProtection,

    /** The OS restricts the service for a sideloaded install. */
    RestrictedSideload,
}
