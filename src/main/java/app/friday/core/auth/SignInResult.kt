/*
 * A sign-in attempt yields either the signed-in user or an AuthError.
 */
package app.friday.core.auth

sealed interface SignInResult {
    data class Success(val user: AuthUser) : SignInResult
    data class Failure(val error: AuthError) : SignInResult
}
