// Stands in for Google sign-in's Play Services authorization client, which is not rebuilt here:
// it grants the requested scopes for the stand-in account at once (consent counted as given, so no
// resolution is offered) and hands out a fresh server auth code when offline access is asked for.
package app.friday.stubs.signin

import android.content.Intent
import com.google.android.gms.auth.api.identity.AuthorizationClient
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.ClearTokenRequest
import com.google.android.gms.auth.api.identity.RevokeAccessRequest
import com.google.android.gms.auth.api.identity.zba
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** What [ShadowIdentity] hands out for `Identity.getAuthorizationClient`. */
object StubAuthorizationClient : AuthorizationClient {

    /** The extra a consent result travels in, read back by [getAuthorizationResultFromIntent]. */
    const val EXTRA_RESULT = "authorization_result"

    override fun authorize(request: AuthorizationRequest): Task<AuthorizationResult> {
        val email = StubGoogleAccount.email
        // A request pinned to another account than the device's cannot be granted.
        val pinned = request.account?.name
        if (email == null || (pinned != null && !pinned.equals(email, ignoreCase = true))) {
            return Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
        }
        val code = if (request.isOfflineAccessRequested) StubGoogleAccount.serverAuthCode() else null
        val scopes = request.requestedScopes.map { it.scopeUri }
        return Tasks.forResult(AuthorizationResult(code, "ya29.stand-in", null, scopes, null, null))
    }

    override fun getAuthorizationResultFromIntent(intent: Intent?): AuthorizationResult =
        intent?.let { SafeParcelableSerializer.deserializeFromIntentExtra(it, EXTRA_RESULT, AuthorizationResult.CREATOR) }
            ?: throw ApiException(Status.RESULT_INTERNAL_ERROR)

    override fun revokeAccess(request: RevokeAccessRequest): Task<Void> = Tasks.forResult(null)

    override fun clearToken(request: ClearTokenRequest): Task<Void> = Tasks.forResult(null)

    /** Only Play Services' own client plumbing reads the key, and the stand-in has none. */
    override fun getApiKey(): ApiKey<zba> = throw UnsupportedOperationException("Google sign-in stand-in")
}
