/*
 * Bridges the launcher core to Android's LauncherApps and UserManager: it lists profiles,
 * activities and shortcuts, starts them, and toggles work-profile quiet mode. Users are addressed
 * by a Long serial number, converted to and from UserHandle through UserManager; an unknown serial
 * yields an empty list, a Failed result or an ActivityNotFoundException depending on the call.
 * start registers a package callback and a profile broadcast receiver once, and both turn platform
 * events into LauncherEvent values for the listener. Launches share launchOptions, which builds a
 * clip-reveal animation when bounds and a source view are given.
 */
package app.friday.core.launcher

import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.LauncherApps
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import app.friday.core.model.AppKey
import java.util.concurrent.atomic.AtomicBoolean

class AndroidLauncherBackend(context: Context) : LauncherBackend {

    /**
     * Keeps the application context rather than the one passed in, so the registrations made in
     * start do not hold on to a caller's context.
     */
    private val context = context.applicationContext
    private val launcherApps = this.context.getSystemService(LauncherApps::class.java)
    private val userManager = this.context.getSystemService(UserManager::class.java)
    private val started = AtomicBoolean(false)

    override fun start(listener: (LauncherEvent) -> Unit) {
        // Only the first call registers anything; later calls return at once and their listener is
        // never invoked.
        if (!started.compareAndSet(false, true)) return

        // Package callbacks and profile broadcasts are both delivered on this thread's looper, so
        // the listener runs off the main thread.
        val thread = HandlerThread("catalog-events").apply { start() }
        val handler = Handler(thread.looper)

        launcherApps.registerCallback(PackageCallback(listener), handler)

        val profileFilter = IntentFilter().apply {
            addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE)
            addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE)
            addAction(Intent.ACTION_MANAGED_PROFILE_ADDED)
            addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED)
            addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED)
            // API 35 adds generic profile actions, which the receiver maps to the same Available
            // and Unavailable changes as the managed-profile ones.
            if (Build.VERSION.SDK_INT >= 35) {
                addAction(Intent.ACTION_PROFILE_AVAILABLE)
                addAction(Intent.ACTION_PROFILE_UNAVAILABLE)
            }
        }
        ContextCompat.registerReceiver(
            this.context,
            ProfileReceiver(listener),
            profileFilter,
            null,
            handler,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    /**
     * Quiet mode is read from UserManager on every call, not cached.
     */
    override fun profiles(): List<ProfileInfo> =
        launcherApps.profiles.map { user ->
            ProfileInfo(
                userSerial = serial(user),
                isWork = isWorkProfile(user),
                isQuietMode = userManager.isQuietModeEnabled(user),
            )
        }

    /**
     * A null packageName lists every launchable activity of that user; an unknown serial gives an
     * empty list rather than an error.
     */
    override fun activities(userSerial: Long, packageName: String?): List<AppEntry> {
        val user = user(userSerial) ?: return emptyList()
        return launcherApps.getActivityList(packageName, user).map { info ->
            val component = info.componentName
            AppEntry(
                key = AppKey(component.packageName, component.className, userSerial),
                label = info.label?.toString() ?: component.packageName,
            )
        }
    }

    override fun startMainActivity(key: AppKey, bounds: Rect?, sourceView: View?) {
        // An unknown serial is reported as ActivityNotFoundException, so callers handle a vanished
        // profile like a missing activity.
        val user = user(key.userSerial)
            ?: throw ActivityNotFoundException("No profile ${key.userSerial}")
        launcherApps.startMainActivity(
            ComponentName(key.packageName, key.className),
            user,
            bounds,
            launchOptions(bounds, sourceView),
        )
    }

    override fun hasShortcutHostPermission(): Boolean = launcherApps.hasShortcutHostPermission()

    override fun shortcuts(key: AppKey): List<AppShortcut> {
        val user = user(key.userSerial) ?: return emptyList()
        // Asks for dynamic, pinned and manifest shortcuts, restricted to this one activity of the
        // package.
        val query = LauncherApps.ShortcutQuery()
            .setPackage(key.packageName)
            .setActivity(ComponentName(key.packageName, key.className))
            .setQueryFlags(
                LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
                    LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED or
                    LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST,
            )
        // A null result becomes empty; disabled shortcuts are dropped, the rest are ordered by
        // ascending rank, and the id stands in when there is no short label.
        return launcherApps.getShortcuts(query, user).orEmpty()
            .filter { it.isEnabled }
            .sortedBy { it.rank }
            .map { shortcut ->
                AppShortcut(
                    id = shortcut.id,
                    packageName = shortcut.`package`,
                    userSerial = key.userSerial,
                    label = shortcut.shortLabel?.toString() ?: shortcut.id,
                )
            }
    }

    override fun startShortcut(shortcut: AppShortcut, bounds: Rect?, sourceView: View?) {
        val user = user(shortcut.userSerial)
            ?: throw ActivityNotFoundException("No profile ${shortcut.userSerial}")
        launcherApps.startShortcut(
            shortcut.packageName,
            shortcut.id,
            bounds,
            launchOptions(bounds, sourceView),
            user,
        )
    }

    override fun startAppDetails(key: AppKey) {
        val user = user(key.userSerial)
            ?: throw ActivityNotFoundException("No profile ${key.userSerial}")
        launcherApps.startAppDetailsActivity(
            ComponentName(key.packageName, key.className),
            user,
            null,
            null,
        )
    }

    override fun requestQuietMode(userSerial: Long, enable: Boolean): QuietModeResult {
        val user = user(userSerial) ?: return QuietModeResult.Failed
        return try {
            // Worked example: enable = true passes false, asking to turn quiet mode off; enable =
            // false asks to turn it on.
            val accepted = userManager.requestQuietModeEnabled(!enable, user)
            // A false return from the platform is mapped to AwaitingCredential rather than treated
            // as failure.
            if (accepted) QuietModeResult.Requested else QuietModeResult.AwaitingCredential
        } catch (_: SecurityException) {
            // Without permission to change quiet mode, the owner is sent to settings instead, and
            // that outcome becomes the result.
            openWorkProfileSettings()
        }
    }

    private fun openWorkProfileSettings(): QuietModeResult {
        val actions = listOf(ACTION_MANAGED_PROFILE_SETTINGS, Settings.ACTION_SETTINGS)
        // Tries the managed-profile settings screen first, then general settings; the first that
        // starts gives OpenedSettings, and Failed comes only when both are missing.
        for (action in actions) {
            try {
                // NEW_TASK is needed because the application context is not an Activity.
                context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return QuietModeResult.OpenedSettings
            } catch (_: ActivityNotFoundException) {
                // Try the next settings target.
            }
        }
        return QuietModeResult.Failed
    }

    private fun launchOptions(bounds: Rect?, sourceView: View?): Bundle {
        val options = if (bounds != null && sourceView != null) {
            // Bounds are screen coordinates, so the view's screen origin is subtracted: with
            // bounds.left = 300 and the view at screen x = 100, the reveal starts at x = 200
            // inside the view.
            val origin = IntArray(2)
            sourceView.getLocationOnScreen(origin)
            // The reveal start point is given relative to sourceView.
            ActivityOptions.makeClipRevealAnimation(
                sourceView,
                bounds.left - origin[0],
                bounds.top - origin[1],
                bounds.width(),
                bounds.height(),
            )
        } else {
            ActivityOptions.makeBasic()
        }
        if (Build.VERSION.SDK_INT >= 33) {
            options.splashScreenStyle = 1
        }
        return options.toBundle()
    }

    /**
     * Used by the inner callback and receiver to turn each incoming UserHandle into the serial
     * carried by events.
     */
    internal fun serial(user: UserHandle): Long = userManager.getSerialNumberForUser(user)

    /**
     * Returns null for a serial with no matching user, which each caller turns into its own empty,
     * failed or thrown result.
     */
    private fun user(serial: Long): UserHandle? = userManager.getUserForSerialNumber(serial)

    /**
     * The device's own user is never a work profile. Below API 35 every other profile counts as
     * work; from API 35 the user type must be the managed type, so other profile kinds are
     * excluded.
     */
    private fun isWorkProfile(user: UserHandle): Boolean {
        if (user == Process.myUserHandle()) return false
        if (Build.VERSION.SDK_INT < 35) return true
        return launcherApps.getLauncherUserInfo(user)?.userType == USER_TYPE_PROFILE_MANAGED
    }

    /**
     * All seven package callbacks collapse into one PackagesChanged event carrying the names as a
     * set, so duplicate names merge and the replacing flag is dropped.
     */
    private inner class PackageCallback(
        private val listener: (LauncherEvent) -> Unit,
    ) : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle) =
            changed(arrayOf(packageName), user)
        override fun onPackageAdded(packageName: String, user: UserHandle) =
            changed(arrayOf(packageName), user)
        override fun onPackageChanged(packageName: String, user: UserHandle) =
            changed(arrayOf(packageName), user)
        override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) =
            changed(packageNames, user)
        override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) =
            changed(packageNames, user)
        override fun onPackagesSuspended(packageNames: Array<String>, user: UserHandle) =
            changed(packageNames, user)
        override fun onPackagesUnsuspended(packageNames: Array<String>, user: UserHandle) =
            changed(packageNames, user)

        private fun changed(packageNames: Array<String>, user: UserHandle) {
            listener(
                LauncherEvent.PackagesChanged(
                    userSerial = serial(user),
                    packages = packageNames.toSet(),
                ),
            )
        }
    }

    private inner class ProfileReceiver(
        private val listener: (LauncherEvent) -> Unit,
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast with no action, or with an action outside the handled set, is ignored
            // without notifying the listener.
            val change = when (intent.action ?: return) {
                Intent.ACTION_MANAGED_PROFILE_AVAILABLE,
                Intent.ACTION_PROFILE_AVAILABLE -> ProfileChange.Available
                Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE,
                Intent.ACTION_PROFILE_UNAVAILABLE -> ProfileChange.Unavailable
                Intent.ACTION_MANAGED_PROFILE_ADDED -> ProfileChange.Added
                Intent.ACTION_MANAGED_PROFILE_REMOVED -> ProfileChange.Removed
                Intent.ACTION_MANAGED_PROFILE_UNLOCKED -> ProfileChange.Unlocked
                else -> return
            }
            // The user extra may be absent, in which case the event carries a null serial.
            val user = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_USER, UserHandle::class.java)
            listener(LauncherEvent.ProfileChanged(change, user?.let { serial(it) }))
        }
    }

    private companion object {
        const val ACTION_MANAGED_PROFILE_SETTINGS = "android.settings.MANAGED_PROFILE_SETTINGS"
        const val USER_TYPE_PROFILE_MANAGED = "android.os.usertype.profile.MANAGED"
    }
}
