package app.friday.core.notifications

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The holder between FridayNotificationListener's writes and the launcher's reads:
 * how many notifications a (package, profile) currently holds and whether notification
 * access is live at all. Group summaries never count themselves.
 */
@Singleton
class NotificationCounts @Inject constructor() {
    /**
     * Empty until the first rebuild and after every disconnect.
     */
    private val mutable = MutableStateFlow<Map<PackageUser, Int>>(emptyMap())
    val state: StateFlow<Map<PackageUser, Int>> = mutable.asStateFlow()

    // Whether the notification listener is connected.
    private val running = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = running.asStateFlow()

    /**
     * The map is replaced whole: a package with nothing left to count drops out rather than
     * showing zero. A rebuild also marks the listener connected.
     */
    fun rebuild(entries: List<BadgeEntry>, ownPackage: String) {
        mutable.value = badgeCounts(entries, ownPackage)
        running.value = true
    }

    /** Access lost or the listener gone: a permission you revoked leaves no numbers behind. */
    fun disconnected() {
        // An empty map plus false is how readers tell no access from no notifications.
        mutable.value = emptyMap()
        running.value = false
    }
}
