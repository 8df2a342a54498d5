package app.friday.core.auth

/** Sign-in failure kinds. */
sealed interface AuthError {
    /** User dismissed sign-in. */
    data object Cancelled : AuthError

    /** No Google account available on the device. */
    data object NoGoogleAccount : AuthError

    /** Network failure. */
    data class Network(
        val detail: String,
    ) : AuthError

    /** Backend error response with its HTTP code and body. */
    data class Server(
        val code: Int,
        val body: String,
    ) : AuthError

    /**
     * DEVELOPER_ERROR: the app's package name + signing SHA-1 aren't registered on the Google Cloud **Android** OAuth
     * client, or the web client id is wrong.
     */
    data class Misconfigured(
        val detail: String,
    ) : AuthError

    /** Anything else unexpected. */
    data class Unknown(
        val detail: String,
    ) : AuthError
}
