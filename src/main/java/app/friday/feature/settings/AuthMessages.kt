/*
 * Turns each AuthError case into a localized sentence for the user with Context.getString; only
 * Server puts a value, its code, into the message.
 */
package app.friday.feature.settings

import android.content.Context
import app.friday.core.auth.AuthError

/** Resolves an [AuthError] to the plain-language sentence shown to the user. */
internal fun AuthError.userMessage(context: Context): String =
    when (this) {
        // Cancelled and NoGoogleAccount are matched by equality rather than by type with is,
        // unlike the cases below.
        AuthError.Cancelled -> context.getString(R.string.error_sign_in_cancelled)
        AuthError.NoGoogleAccount -> context.getString(R.string.error_sign_in_no_account)
        is AuthError.Network -> context.getString(R.string.error_sign_in_network)
        is AuthError.Server -> context.getString(R.string.error_sign_in_server, code)
        is AuthError.Misconfigured -> context.getString(R.string.error_sign_in_misconfigured)
        is AuthError.Unknown -> context.getString(R.string.error_sign_in_unknown)
    }
