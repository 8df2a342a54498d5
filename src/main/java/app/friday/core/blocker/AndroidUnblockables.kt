/*
 * Decides which packages must never be blocked: this app, system UI, the emergency-info handler,
 * the default dialer, enabled keyboards, and Settings unless the current focus covers it. Each
 * check queries the package manager and system services afresh, so changes made while the app runs
 * are picked up. The focus source is fetched lazily, and only when the earlier checks fail.
 */
package app.friday.core.blocker

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.inputmethod.InputMethodManager
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AndroidUnblockables @Inject constructor(
    @ApplicationContext private val context: Context,
    private val focus: Lazy<FocusSource>,
) : Unblockables {

    /** Settings stays unblocked unless the current focus covers it. */
    override fun contains(pkg: String): Boolean =
        pkg == context.packageName ||
            pkg == "com.android.systemui" ||
            safetyCritical(pkg) ||
            (focus.get().now.value?.covers != true && pkg == settingsPackage())

    /** Emergency info, the default dialer and enabled keyboards must stay reachable. */
    private fun safetyCritical(pkg: String): Boolean {
        val pm = context.packageManager
        // If nothing handles the emergency-info intent this is null, and it never equals a package
        // name.
        val emergency = pm.resolveActivity(Intent("android.settings.VIEW_EMERGENCY_INFO"), 0)
            ?.activityInfo?.packageName
        val dialer = context.getSystemService(TelecomManager::class.java)?.defaultDialerPackage
        // A missing input method service yields an empty list, so no package matches as a
        // keyboard.
        val keyboards = context.getSystemService(InputMethodManager::class.java)
            ?.enabledInputMethodList.orEmpty()
        return pkg == emergency || pkg == dialer || keyboards.any { it.packageName == pkg }
    }

    /** The package that handles the Settings screen, or null. */
    private fun settingsPackage(): String? =
        context.packageManager.resolveActivity(Intent(Settings.ACTION_SETTINGS), 0)
            ?.activityInfo?.packageName
}
