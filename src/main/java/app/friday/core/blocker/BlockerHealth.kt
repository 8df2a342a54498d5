/*
 * Tracks whether the app's accessibility service, notification listener and home role are in
 * place, and publishes one Health snapshot through a StateFlow. Every input funnels into
 * refresh(), which re-reads system state and replaces the whole snapshot. The inputs are settings
 * observers for enabled accessibility services and notification listeners, the advanced protection
 * callback on SDK 36 and above, and callers reporting the service connection or a debug override.
 * The connection flag and the override are the only remembered state; everything else is queried
 * fresh on each refresh.
 */
package app.friday.core.blocker

import android.accessibilityservice.AccessibilityServiceInfo
import android.app.NotificationManager
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInstaller
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.security.advancedprotection.AdvancedProtectionManager
import android.view.accessibility.AccessibilityManager
import app.friday.core.notifications.NotificationCounts
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class BlockerHealth @Inject constructor(
    @ApplicationContext private val context: Context,
    private val counts: NotificationCounts,
) {
    private val mutable = MutableStateFlow(Health())
    val state: StateFlow<Health> = mutable.asStateFlow()

    /**
     * Changed only through serviceConnected; being enabled in settings is not enough for On,
     * because the service must also have reported a live connection.
     */
    private var connected: Boolean = false
    /**
     * When non-null, this replaces the computed accessibility health outright, while notification
     * and home health are still computed.
     */
    private var override: AccessibilityHealth? = null

    /**
     * Bound to the main looper, so settings changes run refresh on the main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) = refresh()
    }

    init {
        context.contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES),
            /* notifyForDescendants = */ false,
            observer,
        )
        context.contentResolver.registerContentObserver(
            Settings.Secure.getUriFor("enabled_notification_listeners"),
            /* notifyForDescendants = */ false,
            observer,
        )
        if (Build.VERSION.SDK_INT >= 36) {
            // runCatching stops a failing advanced protection lookup from aborting construction;
            // the callback is then never registered, but refresh still reads the flag on its own.
            runCatching {
                context.getSystemService(AdvancedProtectionManager::class.java)
                    ?.registerAdvancedProtectionCallback(context.mainExecutor) { refresh() }
            }
        }
        // Seeds the state from the device before any observer fires, instead of leaving the
        // default Health().
        refresh()
    }

    /** Reports whether the accessibility service is currently connected. */
    fun serviceConnected(value: Boolean) {
        connected = value
        refresh()
    }

    /** Debuggable builds only: overrides the reported accessibility health. */
    fun debugOverride(value: AccessibilityHealth?) {
        // Returns without effect on non-debuggable builds, so those builds always report the
        // computed value.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) return
        override = value
        refresh()
    }

    fun refresh() {
        val enabledAccessibility = context.getSystemService(AccessibilityManager::class.java)
            .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)
            .any {
                // Both the package and the class name must match, so another service from the same
                // package does not count.
                it.resolveInfo.serviceInfo.packageName == context.packageName &&
                    it.resolveInfo.serviceInfo.name == FridayAccessibilityService::class.java.name
            }

        val restricted = restrictedInstall()
        // Any failure while reading the flag is treated as protection off.
        val protectionOn = Build.VERSION.SDK_INT >= 36 && runCatching {
            context.getSystemService(AdvancedProtectionManager::class.java)
                ?.isAdvancedProtectionEnabled == true
        }.getOrDefault(false)
        val notifications = context.getSystemService(NotificationManager::class.java).isNotificationListenerAccessGranted(
            ComponentName(context.packageName, "app.friday.core.notifications.FridayNotificationListener"),
        )
        // Without listener access the cached counts can't be kept current.
        if (!notifications) counts.disconnected()

        // Branch order settles overlaps: a connected, enabled service wins first, then advanced
        // protection. For example, a service that is enabled but not connected while protection is
        // on reports BlockedByAdvancedProtection, not GrantedNotRunning. RestrictedSideload is
        // chosen only when the service is not enabled at all.
        val access = override ?: when {
            connected && enabledAccessibility -> AccessibilityHealth.On
            protectionOn -> AccessibilityHealth.BlockedByAdvancedProtection
            // Granted, but the service isn't connected.
            enabledAccessibility -> AccessibilityHealth.GrantedNotRunning
            restricted -> AccessibilityHealth.RestrictedSideload
            else -> AccessibilityHealth.OffNotGranted
        }

        val notify = when {
            notifications -> NotificationHealth.On
            restricted -> NotificationHealth.RestrictedSideload
            else -> NotificationHealth.Off
        }

        mutable.value = Health(
            a11y = access,
            notifications = notify,
            defaultHome = context.getSystemService(RoleManager::class.java).isRoleHeld(RoleManager.ROLE_HOME),
        )
    }

    private fun restrictedInstall(): Boolean {
        // Install source info needs API 33; older devices and failed lookups both report an
        // unrestricted install.
        if (Build.VERSION.SDK_INT < 33) return false
        return runCatching {
            val info = context.packageManager.getInstallSourceInfo(context.packageName)
            // Only installs from a downloaded or local file count as restricted; every other
            // package source does not.
            info.packageSource in setOf(
                PackageInstaller.PACKAGE_SOURCE_DOWNLOADED_FILE,
                PackageInstaller.PACKAGE_SOURCE_LOCAL_FILE,
            )
        }.getOrDefault(false)
    }
}
