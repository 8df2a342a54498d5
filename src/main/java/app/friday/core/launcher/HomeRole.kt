package app.friday.core.launcher

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * The HOME role, via `RoleManager`.
 *
 * [requestIntent] is handed to the UI; this class never launches it. Without a usable
 * `RoleManager` it returns the home settings screen.
 */
open class HomeRole(private val context: Context) {

    /**
     * Looked up on every access; null when the service cannot be obtained.
     */
    private val roleManager: RoleManager?
        get() = context.getSystemService(RoleManager::class.java)

    /** Whether this package currently holds the HOME role. */
    open fun isDefault(): Boolean {
        // No RoleManager counts as not holding the role.
        val rm: RoleManager = roleManager ?: return false
        return rm.isRoleHeld(RoleManager.ROLE_HOME)
    }

    /** Intent the launcher sends its user to; never launched from here. */
    open fun requestIntent(): Intent {
        val rm: RoleManager? = roleManager
        // Requests the role only when it exists and is not held; already held, unavailable or no
        // RoleManager all lead to home settings.
        return if (rm != null && rm.isRoleAvailable(RoleManager.ROLE_HOME) && !rm.isRoleHeld(RoleManager.ROLE_HOME)) {
            rm.createRequestRoleIntent(RoleManager.ROLE_HOME)
        } else {
            Intent(Settings.ACTION_HOME_SETTINGS)
        }
    }
}
