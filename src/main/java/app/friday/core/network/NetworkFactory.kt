package app.friday.core.network

import java.util.concurrent.TimeUnit

import kotlinx.serialization.json.Json

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** HTTP timeouts shared by every client built here. */
private const val CONNECT_TIMEOUT_S = 15L
/**
 * The read timeout applies to each wait for data, not to the whole response.
 */
private const val READ_TIMEOUT_S = 30L
/**
 * Bounds the whole call, so a trickling response still fails after 45 s.
 */
private const val CALL_TIMEOUT_S = 45L

/**
 * Single authority for wire-level JSON. Unknown keys are ignored so the client tolerates
 * additive server fields rather than crashing; null values are not written out as explicit nulls.
 */
val fridayJson: Json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}

/**
 * Builds the HTTP client from a resolved [ApiConfig]. The server clock interceptor is only
 * added when a [clock] is given.
 */
fun createHttpClient(
    config: ApiConfig,
    clock: ServerClock? = null,
    tokens: TokenProvider,
): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(CONNECT_TIMEOUT_S, TimeUnit.SECONDS)
    .readTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS)
    .callTimeout(CALL_TIMEOUT_S, TimeUnit.SECONDS)
    .addInterceptor(AuthInterceptor(tokens, config.baseUrl.toHttpUrl().host))
    .apply { if (clock != null) addInterceptor(ServerDateInterceptor(clock)) }
    .build()

/**
 * Shares the fridayJson rules; Retrofit rejects a baseUrl whose path does not end in a slash.
 */
fun createRetrofit(config: ApiConfig, client: OkHttpClient): Retrofit =
    Retrofit.Builder()
        .baseUrl(config.baseUrl)
        .client(client)
        .addConverterFactory(fridayJson.asConverterFactory("application/json".toMediaType()))
        .build()
