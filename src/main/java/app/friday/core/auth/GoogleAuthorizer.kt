/*
 * Contract for Google sign-in from an activity. Calendar authorization throws AuthException by
 * default, and calendarConnected does nothing unless overridden.
 */
package app.friday.core.auth

import androidx.activity.ComponentActivity

interface GoogleAuthorizer {
    suspend fun authorize(activity: ComponentActivity): GoogleCredentials

    /** Unsupported unless an implementation overrides it. */
    suspend fun authorizeCalendar(activity: ComponentActivity): String =
        throw AuthException(AuthError.Unknown("not supported"))

    suspend fun clearState()

    fun calendarConnected() {}
}
