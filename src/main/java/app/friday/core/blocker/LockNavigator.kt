package app.friday.core.blocker

import android.accessibilityservice.AccessibilityService
import android.app.role.RoleManager
import android.content.Intent
import android.os.SystemClock

/// Brings the lock or focus cover to the front over a blocked app, or sends the user Home when Friday
/// does not hold the Home role or its launch is denied.
class LockNavigator(
    private val service: AccessibilityService,
    // Debounce window for repeated covers of the same key.
    debounceMs: () -> Long,
) {
    companion object {
        /**
         * Same values as LockIntents; the companion only re-exports them.
         */
        const val EXTRA_PACKAGE = LockIntents.EXTRA_PACKAGE

        const val ACTION_SHOW_LOCK = LockIntents.ACTION_SHOW_LOCK

        /// Debounce key for the focus cover; the NUL prefix keeps it apart from any package name.
        private const val FOCUS_KEY = "\u0000focus"
    }

    private val debounce = CoverDebounce(debounceMs)

    /// Covers [pkg] with the lock page unless the debounce skips it.
    fun cover(pkg: String, again: Boolean = false) {
        // A debounce skip returns before any launch or Home action; again is passed straight to
        // CoverDebounce.
        if (debounce.skip(pkg, SystemClock.elapsedRealtime(), again)) return
        front(Intent(ACTION_SHOW_LOCK).putExtra(EXTRA_PACKAGE, pkg))
    }

    /// Shows the focus cover unless the debounce skips it.
    fun coverFocus(again: Boolean = false) {
        // The focus cover shares the debounce with package covers, under FOCUS_KEY.
        if (debounce.skip(FOCUS_KEY, SystemClock.elapsedRealtime(), again)) return
        front(Intent(LockIntents.ACTION_SHOW_FOCUS))
    }

    private fun front(intent: Intent) {
        // Without the Home role no launch is tried at all and the user is sent Home.
        val isHome = service.getSystemService(RoleManager::class.java).isRoleHeld(RoleManager.ROLE_HOME)
        if (isHome) {
            intent.setClassName(service.packageName, "app.friday.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            try {
                // Returns only when the start succeeds.
                service.startActivity(intent)
                return
            } catch (_: SecurityException) {
                // The launch was denied; fall back to Home below.
            }
        }
        goHome()
    }

    /// Sends the user to the Home screen.
    fun goHome() {
        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)
    }
}
