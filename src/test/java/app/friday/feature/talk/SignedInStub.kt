package app.friday.feature.talk

import app.friday.core.network.AuthInterceptor
import app.friday.core.network.fridayJson
import app.friday.stubs.StubServer
import java.util.Base64
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The stand-in server with one signed-in account, and a Retrofit that carries its session the way
 * the app's AuthInterceptor does, for the feature tests that run on the server repositories.
 */
class SignedInStub {
    val server = StubServer().start()

    private val token: String = run {
        // Any JWT with an email signs in; the stand-in does not check the signature.
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"email":"ada@example.com","name":"Ada"}""".toByteArray())
        val body = """{"id_token":"e30.$claims.x","server_auth_code":"code"}""".toRequestBody(JSON)
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "auth/google/mobile").post(body).build()).execute()
        fridayJson.parseToJsonElement(answer.body!!.string()).jsonObject["token"]!!.jsonPrimitive.content
    }

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(server.baseUrl)
        .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor({ token }, "127.0.0.1")).build())
        .addConverterFactory(fridayJson.asConverterFactory(JSON))
        .build()

    fun stop() = server.stop()

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
