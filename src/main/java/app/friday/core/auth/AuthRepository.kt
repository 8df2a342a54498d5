/*
 * Keeps the app's sign-in session: Google credentials are exchanged with the server for a token,
 * which is stored in TokenStore and exposed as a SignedIn or SignedOut StateFlow. restore() sets
 * the state from storage, and signIn, signOut and deleteAccount change it. signOut and
 * deleteAccount both end in wipe(), which clears storage, emits SignedOut, notifies
 * SessionListeners and resets Google state.
 */
package app.friday.core.auth

import android.util.Log
import androidx.activity.ComponentActivity
import app.friday.core.network.AuthApi
import app.friday.core.network.GoogleMobileRequest
import dagger.Lazy
import java.io.IOException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

@Singleton
class AuthRepository internal constructor(
    private val api: Lazy<AuthApi>,
    private val tokens: TokenStore,
    private val google: GoogleAuthorizer,
    private val listeners: Set<@JvmSuppressWildcards SessionListener> = emptySet(),
    private val device: DeviceLabel,
) {
    /**
     * The injected path always uses BuildDeviceLabel; only the primary constructor accepts another
     * DeviceLabel.
     */
    @Inject
    internal constructor(
        api: Lazy<AuthApi>,
        tokens: TokenStore,
        google: GoogleAuthorizer,
        listeners: Set<@JvmSuppressWildcards SessionListener>,
    ) : this(api, tokens, google, listeners, BuildDeviceLabel)

    /**
     * Stays SignedOut until restore() or a successful sign-in runs.
     */
    private val _session = MutableStateFlow<Session>(Session.SignedOut)
    val session: StateFlow<Session> = _session.asStateFlow()

    /**
     * Reads storage only and makes no server call, so a stored token counts as signed in without
     * checking it is still valid.
     */
    suspend fun restore() {
        _session.value =
            tokens.read()?.let { Session.SignedIn(it.user) } ?: Session.SignedOut
    }

    suspend fun signIn(activity: ComponentActivity): SignInResult =
        signInWith { google.authorize(activity) }

    /**
     * An AuthException from obtain becomes a Failure before any server call; other exceptions from
     * obtain propagate to the caller.
     */
    internal suspend fun signInWith(obtain: suspend () -> GoogleCredentials): SignInResult {
        val credentials = try {
            obtain()
        } catch (e: AuthException) {
            return SignInResult.Failure(e.error)
        }
        return try {
            val response = api.get().googleMobile(
                GoogleMobileRequest(
                    idToken = credentials.idToken,
                    serverAuthCode = credentials.serverAuthCode,
                    deviceLabel = device.label(),
                ),
            )
            val user = AuthUser(response.user.id, response.user.email, response.user.displayName)
            // The token is saved before the state changes and listeners run, so token() already
            // returns the new value when they react.
            tokens.save(StoredSession(response.token, user))
            _session.value = Session.SignedIn(user)
            notify { it.onSignedIn(user) }
            SignInResult.Success(user)
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            // Other exception types are not caught here and reach the caller.
            SignInResult.Failure(AuthError.Server(e.code(), e.errorMessage()))
        } catch (e: IOException) {
            SignInResult.Failure(AuthError.Network(e.message ?: e.javaClass.simpleName))
        }
    }

    suspend fun signOut() {
        // Server logout is best-effort; local state is wiped regardless.
        tokens.read()?.let { session ->
            try {
                // Must run before wipe(), which removes the token this request needs.
                api.get().logout("Bearer ${session.token}")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("AuthRepository", "server logout failed: ${e.javaClass.simpleName}")
            }
        }
        wipe()
    }

    suspend fun deleteAccount(): AuthError? {
        // With no stored session, this returns Server(401, "") without contacting the server.
        val session = tokens.read()
            ?: return AuthError.Server(401, "")
        val error = try {
            api.get().deleteMe("Bearer ${session.token}")
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            AuthError.Server(e.code(), e.errorMessage())
        } catch (e: IOException) {
            AuthError.Network(e.message ?: e.javaClass.simpleName)
        }
        // Local state is cleared only when the server call succeeds; on failure the user stays
        // signed in.
        if (error == null) wipe()
        return error
    }

    private suspend fun wipe() {
        // The token is cleared first, so listeners that see SignedOut can no longer read it
        // through token().
        tokens.clear()
        _session.value = Session.SignedOut
        notify { it.onSignedOut() }
        google.clearState()
    }

    suspend fun authorizeCalendar(activity: ComponentActivity): CalendarAuthResult =
        try {
            CalendarAuthResult.Code(google.authorizeCalendar(activity))
        } catch (e: AuthException) {
            CalendarAuthResult.Failure(e.error)
        }

    fun calendarConnected() {
        google.calendarConnected()
    }

    suspend fun token(): String? = tokens.read()?.token

    /**
     * A failing listener is logged and skipped so the remaining listeners still run, but
     * cancellation still stops the loop.
     */
    private suspend fun notify(call: suspend (SessionListener) -> Unit) {
        listeners.forEach { listener ->
            try {
                call(listener)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("AuthRepository", "session listener failed: ${e.javaClass.simpleName}")
            }
        }
    }

    private fun HttpException.errorMessage(): String {
        val body = try {
            response()?.errorBody()?.string().orEmpty()
        } catch (_: IOException) {
            ""
        }
        // An empty or unreadable error body, or one from which parseServerError returns nothing,
        // falls back to the HTTP status message.
        return parseServerError(body).ifEmpty { message() }
    }
}
