/*
 * Keeps the setup defaults in a private SharedPreferences file named focus_setup, which is opened
 * lazily on first use. Every getter reads the file afresh, so it returns whatever the latest save
 * wrote, and save writes all five values together.
 */
package app.friday.feature.focus.screen

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import app.friday.core.focus.FocusChoice

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Local memory of last-used minutes plus the allowed-apps and switch choices from the last
 * session.
 */
@Singleton
class FocusSetupStore @Inject constructor(
    @ApplicationContext context: Context,
) : FocusSetupMemory {
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences("focus_setup", Context.MODE_PRIVATE) }

    /**
     * Nothing saved reads as 0, so a missing entry and any non-positive minutes both come back as
     * null.
     */
    override val lastMinutes: Int?
        get() = prefs.getInt(MINUTES, 0).takeIf { it > 0 }

    override val allowed: Set<String>
        get() = (prefs.getStringSet(APPS, null) ?: emptySet()).toSet()

    /**
     * Each switch reads as on until the first save stores it.
     */
    override val choice: FocusChoice
        get() = FocusChoice(
            apps = prefs.getBoolean(SWITCH_APPS, true),
            notifications = prefs.getBoolean(SWITCH_NOTIFICATIONS, true),
            calls = prefs.getBoolean(SWITCH_CALLS, true),
        )

    override fun save(minutes: Int, allowed: Set<String>, choice: FocusChoice) {
        // The androidx edit helper applies these writes without blocking by default, so all five
        // values land in one edit.
        prefs.edit {
            putInt(MINUTES, minutes)
            putStringSet(APPS, allowed.toSet())
            putBoolean(SWITCH_APPS, choice.apps)
            putBoolean(SWITCH_NOTIFICATIONS, choice.notifications)
            putBoolean(SWITCH_CALLS, choice.calls)
        }
    }

    private companion object {
        const val MINUTES = "last_minutes"
        const val APPS = "allowed_apps"
        const val SWITCH_APPS = "switch_apps"
        const val SWITCH_NOTIFICATIONS = "switch_notifications"
        const val SWITCH_CALLS = "switch_calls"
    }
}
