package app.friday.core.auth

import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Production [GoogleAuthorizer]: Credential Manager (Google ID token) +
 * Play Services AuthorizationClient (server auth code). The
 * calendar-consent flag is handed in as a [CalendarScopeFlag].
 */
internal class GoogleSignIn(
    private val context: Context,
    private val config: AuthConfig,
    private val calendar: CalendarScopeFlag = CalendarScopeFlag(context),
) : GoogleAuthorizer {

    // Calendar (and its consent sheet) only ever enters the sign-in request
    // when the user has already granted it.
    override suspend fun authorize(activity: ComponentActivity): GoogleCredentials =
        try {
            fetch(activity)
        } catch (cancellation: CancellationException) {
            // Rethrown untouched so coroutine cancellation is never wrapped by the Exception
            // branch below and still cancels the caller.
            throw cancellation
        } catch (authFailure: AuthException) {
            // Already mapped to an AuthError, so it passes through unwrapped rather than being
            // mapped a second time.
            throw authFailure
        } catch (failure: Exception) {
            throw AuthException(mapGoogleFailure(failure), failure)
        }

    private suspend fun fetch(activity: ComponentActivity): GoogleCredentials {
        // The ID token must come first: its email pins the account for the authorization round, so
        // the server auth code belongs to the same account as the ID token.
        val id = requestIdToken(activity)
        // The credential's id is the account's email address.
        val email = id.id.ifEmpty { null } ?: unknown("Google ID token has no email")
        val auth = requestAuthorization(activity, accountEmail = email)
        val code = auth.serverAuthCode ?: unknown("Google returned no server auth code")
        return GoogleCredentials(idToken = id.idToken, serverAuthCode = code)
    }

    /** Calendar consent, requested separately from sign-in: asks for the
     * sign-in scopes including Calendar and returns the server auth code. */
    override suspend fun authorizeCalendar(activity: ComponentActivity): String =
        try {
            // No account is set here. Requesting the full sign-in scope set plus Calendar returns
            // one code covering all of them.
            val request = AuthorizationRequest.Builder()
                .setRequestedScopes(GoogleScopes.forSignIn(true).map { Scope(it) })
                .requestOfflineAccess(config.webClientId, /* forceCodeForRefreshToken = */ true)
                .setOptOutIncludingGrantedScopes(false)
                .build()
            val result = authorize(activity, request)
            result.serverAuthCode ?: unknown("Google returned no server auth code")
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (authFailure: AuthException) {
            throw authFailure
        } catch (failure: Exception) {
            throw AuthException(mapGoogleFailure(failure), failure)
        }

    override fun calendarConnected() {
        // Makes later sign-ins include Calendar in their scope request.
        calendar.set(true)
    }

    override suspend fun clearState() {
        // Flag first: a failed CM clear must not leave a stale "connected".
        calendar.set(false)
        try {
            CredentialManager.create(context).clearCredentialState(ClearCredentialStateRequest())
        } catch (cancellation: CancellationException) {
            throw cancellation // never swallow cancellation
        } catch (logoutCleanupFailed: Exception) {
            // Best-effort cleanup (sign-out must not fail), but visible.
            Log.w(TAG, "clearCredentialState failed: ${logoutCleanupFailed.javaClass.simpleName}")
        }
    }

    private suspend fun requestIdToken(activity: ComponentActivity): GoogleIdTokenCredential {
        val option = GetSignInWithGoogleOption.Builder(config.webClientId).build()
        val request = GetCredentialRequest.Builder().addCredentialOption(option).build()
        val response = CredentialManager.create(activity).getCredential(activity, request)
        val credential = response.credential
        // Only Google ID token credentials are accepted. Any other credential type is reported as
        // Unknown instead of being parsed.
        if (credential !is CustomCredential || credential.type !in GOOGLE_ID_TOKEN_TYPES) {
            throw AuthException(AuthError.Unknown("Unexpected credential type ${credential.type}"))
        }
        return GoogleIdTokenCredential.createFrom(credential.data)
    }

    private suspend fun requestAuthorization(
        activity: ComponentActivity,
        accountEmail: String,
    ): AuthorizationResult {
        // Read on every sign-in. While false, Calendar is left out of the request, so no Calendar
        // consent appears.
        val calendarGranted = calendar.get()
        val request = AuthorizationRequest.Builder()
            .setRequestedScopes(GoogleScopes.forSignIn(calendarGranted).map { Scope(it) })
            .requestOfflineAccess(config.webClientId, /* forceCodeForRefreshToken = */ true)
            .setOptOutIncludingGrantedScopes(false)
            .setAccount(Account(accountEmail, GOOGLE_ACCOUNT_TYPE))
            .build()
        return authorize(activity, request)
    }

    /**
     * Runs one AuthorizationClient round. Already-granted scopes return the
     * server auth code directly with no sheet; new scopes report
     * `hasResolution()` and we launch the consent PendingIntent, resuming the
     * continuation from the Activity Result Registry callback.
     */
    private suspend fun authorize(
        activity: ComponentActivity,
        request: AuthorizationRequest,
    ): AuthorizationResult {
        val client = Identity.getAuthorizationClient(activity)
        val result = client.authorize(request).await()
        // No resolution means every requested scope is already granted, so the result already
        // carries the server auth code.
        if (!result.hasResolution()) return result

        // The PendingIntent accessor is nullable; a missing resolution is an
        // error, never an assumption.
        val pendingIntent = result.pendingIntent
            ?: throw AuthException(AuthError.Unknown("Consent required but Google gave no resolution"))
        val sender = IntentSenderRequest.Builder(pendingIntent.intentSender).build()
        // A non-OK result, such as the user backing out, arrives as null and becomes Cancelled.
        val data = launchForResult(activity, sender) ?: throw AuthException(AuthError.Cancelled)
        return client.getAuthorizationResultFromIntent(data)
    }

    /** Launches a consent sheet and suspends until its result arrives.
     * Resolves to the result Intent, or `null` if the user backed out. */
    private suspend fun launchForResult(
        activity: ComponentActivity,
        request: IntentSenderRequest,
    ): Intent? = suspendCancellableCoroutine { continuation ->
        val key = "friday_auth_consent_${UUID.randomUUID()}"
        lateinit var launcher: ActivityResultLauncher<IntentSenderRequest>
        launcher = activity.activityResultRegistry.register(
            key,
            ActivityResultContracts.StartIntentSenderForResult(),
        ) { activityResult ->
            launcher.unregister()
            continuation.resume(if (activityResult.resultCode == Activity.RESULT_OK) activityResult.data else null)
        }
        // If the caller is cancelled while the sheet is open, the registration is dropped.
        continuation.invokeOnCancellation { launcher.unregister() }
        // Launched only after the callback and the cancellation handler are in place.
        launcher.launch(request)
    }

    private companion object {

        const val TAG = "GoogleSignIn"

        /**
         * Android account type for Google accounts, used to pin the authorization to the signed-in
         * email.
         */
        const val GOOGLE_ACCOUNT_TYPE = "com.google"

        /**
         * Both the plain Google ID token type and the Sign in with Google variant are accepted.
         */
        val GOOGLE_ID_TOKEN_TYPES = setOf(
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL",
        )
    }
}
