/*
 * Reads and writes one boolean, looking up the same private preferences file on every call.
 */
package app.friday.core.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/** Device-local flag for the calendar events scope, kept in shared preferences. */
class CalendarScopeFlag(private val context: Context) {
    /**
     * Returns false until set has stored a value.
     */
    fun get(): Boolean =
        prefs().getBoolean(KEY, false)

    fun set(on: Boolean) {
        // The core-ktx edit block applies the change asynchronously by default.
        prefs().edit { putBoolean(KEY, on) }
    }

    private fun prefs(): SharedPreferences =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    private companion object {
        const val FILE = "google_scopes"
        const val KEY = "calendar_events"
    }
}
