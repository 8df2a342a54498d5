package app.friday.core.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Feeds [ServerClock] from the `Date` header of every response passing through.
 *
 * A response with no `Date` header leaves the clock where it was.
 */
class ServerDateInterceptor(private val clock: ServerClock) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A missing or unparseable Date yields null and leaves the clock unchanged; HTTP dates
        // carry whole seconds only.
        response.headers.getDate("Date")?.let { clock.record(it.time) }
        return response
    }
}
