/*
 * Checks sign-in error mapping at three levels: parseServerError on raw response bodies,
 * mapGoogleFailure on exceptions from Google sign-in, and AuthRepository.signInWith over
 * hand-written fakes. Tokens keeps the session in a MutableStateFlow, so a test can read what was
 * saved. Api answers through a supplied lambda that may throw to simulate HTTP or network
 * failures, and it records the request it got. repo wires these with fixed Google credentials and
 * a fixed device label, so the label sent to the server can be checked.
 */
package app.friday.core.auth

import androidx.activity.ComponentActivity
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import app.friday.core.network.AuthApi
import app.friday.core.network.DeleteMeResponse
import app.friday.core.network.GoogleMobileRequest
import app.friday.core.network.GoogleMobileResponse
import app.friday.core.network.LogoutResponse
import app.friday.core.network.UserDto
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import dagger.Lazy
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** How sign-in failures, from Google or from the server, become an [AuthError]. */
class AuthErrorsTest {

    @Test
    fun serverBodyGivesItsErrorOrItsPlainTextCapped() {
        // A JSON body with an "error" field yields that field's value alone.
        assertEquals("token expired", parseServerError("""{"error":"token expired"}"""))
        // Markup is stripped and the newline-and-spaces run collapses to one space, giving "Bad
        // gateway".
        assertEquals("Bad gateway", parseServerError("<html><b>Bad</b>\n  gateway</html>"))
        // JSON without an "error" field comes back unchanged as plain text.
        assertEquals("""{"detail":"x"}""", parseServerError("""{"detail":"x"}"""))
        // A 400-character body is cut to 300 characters.
        assertEquals(300, parseServerError("x".repeat(400)).length)
    }

    @Test
    fun googleFailuresMapByTheirCauseChain() {
        // Credential Manager exceptions map by their type.
        assertEquals(AuthError.Cancelled, mapGoogleFailure(GetCredentialCancellationException("closed")))
        assertEquals(AuthError.NoGoogleAccount, mapGoogleFailure(NoCredentialException("none")))
        // A developer error stays Misconfigured even when it arrives wrapped in an IOException.
        val wrapped = IOException("io", ApiException(Status(10)))
        // Only the class is compared, since the Misconfigured value's contents are not asserted.
        assertEquals(AuthError.Misconfigured::class, mapGoogleFailure(wrapped)::class)
        // A bare IOException becomes Network carrying its message.
        assertEquals(AuthError.Network("offline"), mapGoogleFailure(IOException("offline")))
        assertEquals(AuthError.Cancelled, mapGoogleFailure(ApiException(Status(12501))))
        // A failure with nothing recognised in its cause chain becomes Unknown with the
        // exception's simple class name.
        assertEquals(AuthError.Unknown("IllegalStateException"), mapGoogleFailure(IllegalStateException()))
    }

    /**
     * The same flow backs stored, read, save and clear, so a save is visible through every one of
     * them.
     */
    private class Tokens : TokenStore {
        val saved = MutableStateFlow<StoredSession?>(null)
        override val stored = saved
        override suspend fun read() = saved.value
        override suspend fun save(session: StoredSession) { saved.value = session }
        override suspend fun clear() { saved.value = null }
    }

    /**
     * sent is assigned only after answer returns, so an answer that throws leaves sent as it was.
     */
    private class Api(val answer: () -> GoogleMobileResponse) : AuthApi {
        var sent: GoogleMobileRequest? = null
        override suspend fun googleMobile(request: GoogleMobileRequest) = answer().also { sent = request }
        override suspend fun logout(authorization: String) = LogoutResponse(true)
        override suspend fun deleteMe(authorization: String) = DeleteMeResponse(true)
    }

    private val google = object : GoogleAuthorizer {
        override suspend fun authorize(activity: ComponentActivity) = GoogleCredentials("id", "code")
        override suspend fun clearState() {}
    }

    private fun repo(api: Api, tokens: Tokens) =
        AuthRepository(Lazy { api }, tokens, google, emptySet(), DeviceLabel { "Pixel 9" })

    @Test
    fun signInExchangeMapsHttpAndNetworkFailuresAndStoresTheTokenOnSuccess() = runBlocking {
        val tokens = Tokens()
        // The server's UserDto with id 7 and a null name should come back as an equal AuthUser
        // inside Success.
        val ok = Api { GoogleMobileResponse("tok", UserDto(7, "a@b.c", null)) }
        val user = AuthUser(7, "a@b.c", null)
        assertEquals(SignInResult.Success(user), repo(ok, tokens).signInWith { GoogleCredentials("id", "code") })
        // The label from DeviceLabel is what the request carries to the server.
        assertEquals("Pixel 9", ok.sent!!.deviceLabel)
        // On success both the issued token and the user are saved as one StoredSession.
        assertEquals(StoredSession("tok", user), tokens.saved.value)

        // A 403 whose body has an "error" field maps to Server with that code and the field's
        // text.
        val refused = Api {
            throw HttpException(Response.error<Any>(403, """{"error":"not invited"}""".toResponseBody()))
        }
        assertEquals(
            SignInResult.Failure(AuthError.Server(403, "not invited")),
            repo(refused, Tokens()).signInWith { GoogleCredentials("id", "code") },
        )
        // A network failure during the exchange keeps its message inside Network.
        val offline = Api { throw IOException("timeout") }
        assertEquals(
            SignInResult.Failure(AuthError.Network("timeout")),
            repo(offline, Tokens()).signInWith { GoogleCredentials("id", "code") },
        )
        // A Google-side failure returns before any server call.
        val untouched = Api { error("must not be called") }
        assertEquals(
            SignInResult.Failure(AuthError.Cancelled),
            repo(untouched, Tokens()).signInWith { throw AuthException(AuthError.Cancelled) },
        )
        // A null here holds only alongside the Cancelled result above, since a throwing answer
        // also leaves sent null.
        assertNull(untouched.sent)
    }
}
