package app.friday.core.auth

/**
 * @property idToken Google ID token.
 * @property serverAuthCode One-time authorization code.
 */
data class GoogleCredentials(
    val idToken: String,
    val serverAuthCode: String,
)
