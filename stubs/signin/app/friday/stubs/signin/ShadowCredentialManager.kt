// Stands in for Google sign-in through Credential Manager, which is not rebuilt here: a Robolectric
// shadow of the framework `android.credentials.CredentialManager` (androidx.credentials goes
// through it on SDK 34 and up; Robolectric 4.18.1 serves the service with a binder that never
// answers). It answers a Google ID token request with the stand-in account's token.
package app.friday.stubs.signin

import android.content.Context
import android.credentials.ClearCredentialStateException
import android.credentials.ClearCredentialStateRequest
import android.credentials.Credential
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Enabled by a test's `@Config(shadows = [ShadowCredentialManager::class])`. */
@Implements(value = android.credentials.CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {

    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) {
        // Only Google ID token options are served (Google's provider offers nothing else); both
        // kinds share one type, the Sign in with Google one being told by its subtype.
        val google = request.credentialOptions.firstNotNullOfOrNull { option ->
            val data = option.credentialRetrievalData
            when {
                option.type != GOOGLE_ID_TOKEN -> null
                data.getString(SUBTYPE) == SIGN_IN_WITH_GOOGLE ->
                    GetSignInWithGoogleOption.createFrom(data).let { it.serverClientId to it.nonce }
                else -> GetGoogleIdOption.createFrom(data).let { it.serverClientId to it.nonce }
            }
        }
        val email = StubGoogleAccount.email
        if (google == null || email == null) {
            executor.execute {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No Google account"))
            }
            return
        }
        val (audience, nonce) = google
        val credential = GoogleIdTokenCredential.Builder()
            .setId(email)
            .setIdToken(StubGoogleAccount.idToken(email, audience, nonce))
            .setDisplayName(StubGoogleAccount.name)
            .build()
        val response = GetCredentialResponse(Credential(credential.type, credential.data))
        executor.execute { callback.onResult(response) }
    }

    /** Nothing is cached by the stand-in, so clearing always succeeds. */
    @Implementation
    fun clearCredentialState(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<Void?, ClearCredentialStateException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    private companion object {
        const val GOOGLE_ID_TOKEN = GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
        const val SIGN_IN_WITH_GOOGLE = GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL
        const val SUBTYPE = GoogleIdTokenCredential.BUNDLE_KEY_GOOGLE_ID_TOKEN_SUBTYPE
    }
}
