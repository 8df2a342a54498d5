package app.friday.core.network

fun interface TokenProvider {
    /**
     * The stored session's token, or null when signed out; the request then goes out without one.
     */
    fun currentToken(): String?
}
