package app.friday.core.network

interface TokenProvider {
    /**
     * Return type is non-null, so implementations must always produce a string.
     */
    fun currentToken(): String
}
