package app.friday.core.auth

/**
 * Config for the Google sign-in flow.
 *
 * [webClientId] is the OAuth **Web** client id.
 */
data class AuthConfig(
    val webClientId: String,
)
