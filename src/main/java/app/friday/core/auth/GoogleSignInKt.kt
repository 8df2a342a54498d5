@file:JvmName("GoogleSignInKt")

package app.friday.core.auth

import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

private const val DEVELOPER_ERROR_CODE = 10
private const val SIGN_IN_CANCELLED = 12501

/**
 * Suspends until the task completes. A cancelled task cancels the waiting coroutine.
 */
suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { cont ->
    addOnSuccessListener { cont.resume(it) }
    addOnFailureListener { cont.resumeWithException(it) }
    // Cancelling cont makes await throw CancellationException in the caller.
    addOnCanceledListener { cont.cancel() }
}

/** Throws an [AuthException] carrying [AuthError.Unknown] with [detail]. */
fun unknown(detail: String): Nothing = throw AuthException(AuthError.Unknown(detail))

/**
 * Maps a Google sign-in failure to an [AuthError], looking through its whole cause chain.
 *
 * Anything not recognised becomes `AuthError.Unknown` carrying the joined messages of the
 * chain, or the exception's class name when there are none.
 */
fun mapGoogleFailure(e: Throwable): AuthError {
    val chain = generateSequence(e) { it.cause }.toList()
    // Takes the ApiException nearest to e in the chain; it is null when there is none, so every
    // status check below fails.
    val api = chain.filterIsInstance<ApiException>().firstOrNull()
    // This is empty when no exception in the chain has a message, which triggers the class-name
    // fallback.
    val flattened = chain.mapNotNull { it.message }.joinToString(" | ")

    // First match wins: the cancellation and missing-credential checks look only at e itself, and
    // Misconfigured precedes Network, so a developer error wrapped in an IOException stays
    // Misconfigured.
    return when {
        e is GetCredentialCancellationException -> AuthError.Cancelled
        e is NoCredentialException -> AuthError.NoGoogleAccount
        api?.statusCode == DEVELOPER_ERROR_CODE || flattened.contains("DEVELOPER_ERROR") || flattened.contains("10:") -> AuthError.Misconfigured(flattened)
        api?.statusCode == 7 /* NETWORK_ERROR */ || chain.any { it is IOException } -> AuthError.Network(flattened)
        api?.statusCode == 16 /* CANCELED */ || api?.statusCode == SIGN_IN_CANCELLED -> AuthError.Cancelled
        e is GoogleIdTokenParsingException -> AuthError.Unknown("Bad Google ID token: ${e.message}")
        e is GetCredentialException -> AuthError.Unknown("${e.type}: ${e.message}")
        else -> AuthError.Unknown(flattened.ifEmpty { e.javaClass.simpleName })
    }
}
