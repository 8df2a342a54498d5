/*
 * Session state is either signed out, or signed in holding the current AuthUser.
 */
package app.friday.core.auth

sealed interface Session {
    data object SignedOut : Session
    data class SignedIn(val user: AuthUser) : Session
}
