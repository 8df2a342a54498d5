package app.friday.core.blocker

/// Health of the accessibility service, notification access and the default-home role the blocker relies on.
data class Health(
    val a11y: AccessibilityHealth = AccessibilityHealth.OffNotGranted,
    val notifications: NotificationHealth = NotificationHealth.Off,
    val defaultHome: Boolean = false,
)
