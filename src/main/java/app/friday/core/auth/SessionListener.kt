package app.friday.core.auth

/**
 * Something that must react when the session changes. Implementations are bound into the
 * multibound set declared in [SessionListenerModule].
 *
 * Both methods are `suspend`.
 */
interface SessionListener {
    suspend fun onSignedIn(user: AuthUser)
    suspend fun onSignedOut()
}
