package app.friday.core.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds `Authorization: Bearer <token>` to requests for [host] that don't already carry an
 * Authorization header. Requests to other hosts pass through unchanged.
 */
class AuthInterceptor(
    private val tokens: TokenProvider,
    private val host: String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // An Authorization header already on the request, like those logout and deleteMe pass, is
        // never overwritten.
        val isFridayCall = request.url.host == host && request.header("Authorization") == null
        val token = if (isFridayCall) tokens.currentToken() else null
        // With no token, the request still proceeds, just unauthenticated.
        val authed = if (token != null) {
            request.newBuilder().header("Authorization", "Bearer $token").build()
        } else {
            request
        }
        return chain.proceed(authed)
    }
}
