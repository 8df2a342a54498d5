package app.friday.core.auth

/** Exception carrying a typed [AuthError]; its message is the error's description. */
class AuthException(
    val error: AuthError,
    cause: Throwable? = null,
) : Exception(error.describe(), cause)
