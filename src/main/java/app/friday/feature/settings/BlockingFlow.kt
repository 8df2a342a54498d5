package app.friday.feature.settings

import app.friday.core.blocker.Health
import app.friday.core.blocker.NotificationHealth

/**
 * What the blocking section needs to walk the user through turning blocking on:
 * the live [health], the platform [labels], and one callback per action.
 */
internal class BlockingFlow(
    val health: Health,
    private val labels: Map<String, String>,
    val openDisclosure: () -> Unit,
    val openNotifications: () -> Unit,
    val openReadOnly: () -> Unit,
) {
    /**
     * Throws NoSuchElementException if the key is missing from labels.
     */
    fun label(key: String): String = labels.getValue(key)

    /** Whether the notification health reports on. */
    val notificationsOn: Boolean
        get() = health.notifications == NotificationHealth.On
}
